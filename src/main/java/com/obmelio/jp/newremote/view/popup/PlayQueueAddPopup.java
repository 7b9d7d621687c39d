/*
 * Shows a small popup beside an anchor view for adding one item to the zone's play queue now, next
 * or last, either by tapping a button or by dropping onto it. createView wires each button to
 * click and drag listeners that carry its AddPosition and the item index. show then places the
 * view next to the anchor and animates it in. While the popup is attached, a playback listener
 * keeps the next and last buttons in step with the playback state.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.control.MediaQueue.AddPosition;
import com.obmelio.jp.newremote.control.PlaybackManager;
import com.obmelio.jp.newremote.control.PlaybackManager.PlaybackListener;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.pioneer.pioneerremote.R;

public class PlayQueueAddPopup extends PopupBase
{
    /**
     * Static, so a toast shown by one popup can be cancelled by a later popup or by cancelToast.
     */
    private static Toast addedToast;
    
    private final View anchorView;
    private View nowButton = null;
    private View nextButton = null;
    private View lastButton = null;
    private Handler handler;
    final Zone zone;
    
    private final int itemIndex;
    private final PlaybackListener playbackListener = new PlaybackStateListener(this);
    
    /**
     * Shared by all three buttons' drag listeners: set while a drag moves over a button, and
     * cleared by the first drag-end event.
     */
    boolean dragging;
    
    public PlayQueueAddPopup(Context context, Handler handler, View anchorView, Zone zone, int itemIndex)
    {
        super(context);

        this.anchorView = anchorView;
        this.handler = handler;
        this.zone = zone;
        this.itemIndex = itemIndex;
        this.dragging = false;
    }
    
    private View.OnClickListener createClickListener(AddPosition position, int itemIndex)
    {
        return new PlayQueueClickListener(this, position, itemIndex);
    }

    private void positionPopup(FrameLayout parent, View source)
    {
        int [] sourceLocation = new int[2];
        int [] parentLocation = new int[2];
        Rect visibleFrame = new Rect();
        
        source.getLocationOnScreen(sourceLocation);
        parent.getLocationOnScreen(parentLocation);
        parent.getWindowVisibleDisplayFrame(visibleFrame);
        
        // Subtracting the parent's screen position turns the anchor's position into margins inside
        // the parent. This puts the popup's right edge at the anchor's left edge and centres it
        // vertically on the anchor. Example: anchor top 500, parent top 100, anchor height 80 and
        // popup height 200 give 500 - 100 + 40 - 100 = 340.
        int offsetX = sourceLocation[0] - parentLocation[0] - getView().getWidth();
        int offsetY = sourceLocation[1] - parentLocation[1] + source.getHeight() / 2 - getView().getHeight() / 2;
        
        // Keep the popup below the top of the visible frame and inside the parent
        if (offsetY < -(parentLocation[1] - visibleFrame.top))
        {
            // The floor is negative when the parent starts below the visible frame, so the popup
            // may rise above the parent; parent top 100 and frame top 50 give -50.
            offsetY = -(parentLocation[1] - visibleFrame.top);
        }
        
        // This check runs after the top clamp, so a popup taller than the space ends flush with
        // the parent's bottom.
        if (offsetY + getView().getHeight() > parent.getHeight())
        {
            offsetY = parent.getHeight() - getView().getHeight();
        }
        
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getView().getLayoutParams();
        params.leftMargin = offsetX;
        params.topMargin = offsetY;
        getView().setLayoutParams(params);
    }
    
    private void onHidden(boolean animate)
    {
        notifyDismissed();
    }
    
    private View.OnDragListener createDragListener(AddPosition position, int itemIndex)
    {
        return new PlayQueueDragListener(this, position, itemIndex);
    }
    
    public static void cancelToast()
    {
        if (addedToast != null)
        {
            addedToast.cancel();
            addedToast = null;
        }
    }

    private void animateIn()
    {
        // The view starts at alpha 0 so the fade begins from nothing. show must position the view
        // first, so that it appears at its final margins.
        getView().setVisibility(View.VISIBLE);
        getView().setAlpha(0.0f);
        ViewAnimator animator = new ViewAnimator(this.getView(), 250);
        animator.setInterpolator(new OvershootInterpolator());
        animator.chainFadeTo(1.0f);
        animator.chainScaleX(1.0f);
        animator.chainTranslate(0, 0);
        animator.start();
    }
    
    void showAddedToast()
    {
        // Cancelling the old toast first makes repeated adds replace the message instead of
        // queuing another.
        if (addedToast != null)
        {
            addedToast.cancel();
        }
        
        addedToast = Toast.makeText(getContext(), getContext().getResources().getText(R.string.pq_added), Toast.LENGTH_SHORT);
        addedToast.show();
    }

    @Override
    protected void onAttached(View parent)
    {
        // Paired with onDetached, so refreshButtons is only driven while the popup is attached.
        zone.getSelectorInfo().getPlaybackManager().addListener(playbackListener);
    }
    
    /**
     * Left empty; placement comes from the margins that positionPopup sets.
     */
    @Override
    public void applyLayoutParams(FrameLayout.LayoutParams params)
    {
    }
    
    @Override
    protected void onDetached(View parent)
    {
        zone.getSelectorInfo().getPlaybackManager().removeListener(playbackListener);
    }
    
    @Override
    public View createView()
    {
        View view;
        
        view = inflateLayout(R.layout.layout_popup_playqueue_add);
        
        // Each button gets a drag listener and a click listener bound to the same AddPosition and
        // item index.
        nowButton = view.findViewById(R.id.playqueue_add_now);
        nowButton.setOnDragListener(createDragListener(AddPosition.NOW, itemIndex));
        nowButton.setOnClickListener(createClickListener(AddPosition.NOW, itemIndex));
        nextButton = view.findViewById(R.id.playqueue_add_next);
        nextButton.setOnDragListener(createDragListener(AddPosition.NEXT, itemIndex));
        nextButton.setOnClickListener(createClickListener(AddPosition.NEXT, itemIndex));
        lastButton = view.findViewById(R.id.playqueue_add_last);
        lastButton.setOnDragListener(createDragListener(AddPosition.LAST, itemIndex));
        lastButton.setOnClickListener(createClickListener(AddPosition.LAST, itemIndex));
        
        // Runs after the buttons are found, so next and last are hidden from the first layout when
        // they do not apply.
        refreshButtons();

        return view;
    }
    
    public void refreshButtons()
    {
        boolean showNextLast;
        
        showNextLast = false;
        
        final PlaybackManager playback = zone.getSelectorInfo().getPlaybackManager();
        
        // Next and last show only while the state is playing or paused and the service code maps
        // to PLAY_QUEUE; in any other case only now stays visible.
        switch (playback.getPlayState())
        {
            case PLAY:
            case PAUSE:
                ServiceType service = ServiceType.fromCode(playback.getServiceCode().intValue());
                
                if (service == ServiceType.PLAY_QUEUE)
                {
                    showNextLast = true;
                }
                
                break;
                
            default:
                showNextLast = false;
                break;
        }
        
        // The null checks cover calls made before createView has assigned the buttons.
        if (nowButton != null)
        {
            nowButton.setVisibility(View.VISIBLE);    
        }
        
        if (nextButton != null)
        {
            nextButton.setVisibility(showNextLast ? View.VISIBLE : View.GONE);
        }
        
        if (lastButton != null)
        {
            lastButton.setVisibility(showNextLast ? View.VISIBLE : View.GONE);
        }
    }
    
    @Override
    public void hide()
    {
        // Plays no exit animation; it only reports the popup as dismissed.
        onHidden(true);
    }
    
    @Override
    public void show()
    {
        FrameLayout parent = (FrameLayout) this.getParentView();
        
        positionPopup(parent, anchorView);
        animateIn();
    }
    
    @Override
    public void dismiss()
    {
        // The real dismissal is queued on the handler instead of running inside the click or drag
        // callback that called this method.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                PlayQueueAddPopup.super.dismiss();                           
            }
        });
    }
}
