/*
 * Keeps the play queue popup's buttons current by calling refreshButtons on play state changes and
 * on ICON content changes; repeat and shuffle changes are ignored.
 */
package com.obmelio.jp.newremote.view.popup;

import com.obmelio.jp.newremote.control.PlaybackManager;
import com.obmelio.jp.newremote.control.PlaybackManager.ContentField;
import com.obmelio.jp.newremote.control.PlaybackManager.PlayState;

class PlaybackStateListener implements PlaybackManager.PlaybackListener
{
    final PlayQueueAddPopup owner;
    
    PlaybackStateListener(PlayQueueAddPopup owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onRepeatShuffleChanged()
    {            
    }
    
    @Override
    public void onContentChanged(ContentField field)
    {
        // Any other content field leaves the buttons as they are.
        if (field == ContentField.ICON)
        {
            owner.refreshButtons();
        }
    }
    
    @Override
    public void onPlayStateChanged(PlayState newState)
    {
        owner.refreshButtons();
    }
}
