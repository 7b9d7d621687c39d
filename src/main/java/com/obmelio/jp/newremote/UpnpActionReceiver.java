/*
 * Receives play, pause, stop and delete broadcasts and applies them to the current UPnP renderer,
 * depending on the renderer's numeric state.
 */
package com.obmelio.jp.newremote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmelio.jp.newremote.device.playback.ConnectionManager;
import com.obmelio.jp.newremote.device.playback.UpnpDeviceRegistry;

public class UpnpActionReceiver
    extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A missing action or renderer means the broadcast is ignored.
        if(action == null) return;

        ConnectionManager renderer = UpnpDeviceRegistry.getInstance().getRenderer();
        if(renderer == null)
            return;

        switch(action){
            case "com.obmelio.jp.remote.ACTION_PLAY":
                // Play resumes only in state 3 and pause only in state 4; stop and delete act in
                // either state. Other actions and states do nothing.
                if(renderer.state() == 3)
                    renderer.resume();
                break;

            case "com.obmelio.jp.remote.ACTION_PAUSE":
                if(renderer.state() == 4)
                    renderer.pause();
                break;

            case "com.obmelio.jp.remote.ACTION_STOP":
            case "com.obmelio.jp.remote.ACTION_DELETE":
                if((renderer.state() == 4) ||
                        (renderer.state() == 3))
                    renderer.stop();
        }
    }
}
