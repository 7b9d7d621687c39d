/*
 * Runnable that sends one relative volume step through the given CapCommands: volumeUp when
 * connected is true, volumeDown otherwise.
 */
package com.obmelio.jp.newremote;

import com.obmelio.jp.newremote.audio.commands.CapCommands;

class RelativeStepTask
    implements Runnable
{
    final HwVolumeController controller;
    final boolean connected;
    final CapCommands callback;

    RelativeStepTask(HwVolumeController controller, boolean connected, CapCommands callback){
        this.controller = controller;
        this.connected = connected;
        this.callback = callback;
    }

    @Override
    public void run(){
        if(connected)
            callback.volumeUp();
        else
            callback.volumeDown();
    }
}
