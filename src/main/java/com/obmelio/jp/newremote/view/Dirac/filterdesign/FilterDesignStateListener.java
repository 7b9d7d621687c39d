/*
 * Zone listener that forwards a zone becoming ready to the activity's pause-state update.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;

class FilterDesignStateListener implements Zone.Listener
{
    final FilterDesignActivity activity;

    FilterDesignStateListener(FilterDesignActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReady(Zone device)
    {
        activity.updatePauseState(device);
    }

    @Override
    public void onChanged(Zone device, RemoteController.Change change) { }
}
