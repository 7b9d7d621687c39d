/*
 * Handles drags over one add button. The hovered button is marked selected. A drop adds the item
 * at the button's position, dismisses the popup and shows a toast except for NOW.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.DragEvent;
import android.view.View;

import com.obmelio.jp.newremote.control.MediaQueue.AddPosition;

class PlayQueueDragListener implements View.OnDragListener
{
    final PlayQueueAddPopup popup;
    final AddPosition position;
    final int index;
    
    PlayQueueDragListener(PlayQueueAddPopup popup, AddPosition position, int index)
    {
        this.popup = popup;
        this.position = position;
        this.index = index;
    }
    
    @Override
    public boolean onDrag(View dragView, DragEvent event)
    {
        switch (event.getAction())
        {
            case DragEvent.ACTION_DRAG_ENTERED:
                dragView.setSelected(true);
                break;
            
            case DragEvent.ACTION_DRAG_EXITED:
                dragView.setSelected(false);
                break;
                
            case DragEvent.ACTION_DROP:
                popup.zone.getHost().getPlaybackControl().addToQueue(position, index, 0);
                popup.dismiss();
                
                if (position != AddPosition.NOW)
                {
                    popup.showAddedToast();
                }
                
                return false;
    
            case DragEvent.ACTION_DRAG_LOCATION:
                popup.dragging = true;
                break;

            case DragEvent.ACTION_DRAG_ENDED:                       
                // The end event reaches every button's listener; the first one clears the shared
                // flag, so the popup is dismissed only once per drag.
                if (popup.dragging)
                {
                    popup.dragging = false;
                    popup.dismiss();
                }
                
                return false;
        }
        
        // Returning true for the other actions, including ACTION_DRAG_STARTED, keeps this view
        // receiving the drag's later events.
        return true;
    }
}
