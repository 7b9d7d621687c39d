/*
 * Handles a tap on an add button. It asks the zone host's playback control to add the item at the
 * button's position, shows the added toast unless the position is NOW, and then dismisses the
 * popup.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

import com.obmelio.jp.newremote.control.MediaQueue.AddPosition;

class PlayQueueClickListener implements View.OnClickListener
{
    final PlayQueueAddPopup popup;
    final AddPosition position;
    final int index;
    
    PlayQueueClickListener(PlayQueueAddPopup popup, AddPosition position, int index)
    {
        this.popup = popup;
        this.position = position;
        this.index = index;
    }
    
    @Override
    public void onClick(View v)
    {
        popup.zone.getHost().getPlaybackControl().addToQueue(position, index, 0);
        
        if (position != AddPosition.NOW)
        {
            popup.showAddedToast();
        }
        
        popup.dismiss();
    }
}
