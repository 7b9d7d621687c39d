/*
 * Shows a drop-down panel under an anchor view, with a power-off button and a mute button that act
 * on every visible zone from DeviceManager. createView builds the panel and enables or dims each
 * button from hasNoActiveZones and getMuteState. show places the panel below the anchor, paints a
 * background with an arrow and grows the panel out of the arrow tip; hide shrinks it back to that
 * tip. arrowX is written by positionPopup and read by the arrow drawing and both animations, so
 * positionPopup has to run before them.
 */
package com.obmelio.jp.newremote.view.popup;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.RemoteConnection;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.b.group.OutputChannel;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class GroupControlPopup extends PopupBase
{
    /**
     * The activity and anchor are held weakly so the popup does not keep them alive; get() yields
     * null once they have been collected.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<View> anchorRef;

    /**
     * Created by the first powerOffAll that needs a confirmation and reused by later calls.
     */
    private NetStandbyHelper powerSequencer;
    /**
     * Horizontal position of the arrow tip in the popup's own coordinates, set by positionPopup
     * and read when drawing the arrow and when animating in and out.
     */
    private int arrowX;

    public GroupControlPopup(Activity activity, View anchor)
    {
        super(activity);

        activityRef = new WeakReference<>(activity);
        anchorRef = new WeakReference<>(anchor);
    }

    /**
     * Needs the popup view to be laid out already, because its width and height drive the
     * clamping, the arrow position and the background bitmap size.
     */
    private void positionPopup(FrameLayout container, View anchor)
    {
        Resources r = getContext().getResources();
        DisplayMetrics dm = r.getDisplayMetrics();

        int[] anchorLocation = new int[2];
        int[] containerLocation = new int[2];
        // Height of the band above the panel body that holds the arrow: 8dp, for example 16px at
        // density 2.
        final int arrowHeight = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 8, dm );

        anchor.getLocationOnScreen( anchorLocation );
        container.getLocationOnScreen( containerLocation );

        // Centres the popup under the anchor, in the container's coordinates. Example: container
        // at screen x 0, anchor at 100 and 40 wide, popup 200 wide gives x = 100 + 20 - 100 = 20.
        int x = anchorLocation[0] - containerLocation[0] + anchor.getWidth() / 2 - getView().getWidth() / 2;
        int y = anchorLocation[1] - containerLocation[1];

        // Fit horizontally
        if (x < 0)
        {
            x = 0;
        }
        // The right-edge clamp runs after the left one, so a popup wider than the container ends
        // up with a negative x, aligned to the right edge.
        if (x + getView().getWidth() > container.getWidth())
        {
            x = container.getWidth() - getView().getWidth();
        }
        // Measured from the clamped x, so the arrow still points at the anchor's centre after the
        // popup was pushed inward. Example: anchor at 10 and 40 wide, popup 200 wide: x = -70
        // clamps to 0, and arrowX = 10 + 20 - 0 = 30.
        arrowX = anchorLocation[0] - containerLocation[0] + anchor.getWidth() / 2 - x;

        // Position below the anchor
        y += anchor.getHeight();

        // Pad for arrow
        getView().setPadding( getView().getPaddingLeft(), getView().getPaddingTop() + arrowHeight,
                getView().getPaddingRight(), getView().getPaddingBottom() );

        // The cast assumes the popup sits in a FrameLayout, matching the cast of getParentView in
        // show.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getView().getLayoutParams();

        lp.leftMargin = x;
        lp.topMargin = y;

        getView().setLayoutParams( lp );

        // The drawn bitmap replaces the view's background, so the panel colour and the arrow come
        // from createArrowDrawable rather than from the layout.
        Drawable arrow = createArrowDrawable(arrowHeight);
        if (arrow != null)
        {
            getView().setBackgroundDrawable( arrow );
        }
    }

    /**
     * A null argument leaves every zone untouched; zones whose host is not actionable are skipped.
     */
    final void setAllMuted(Boolean muted)
    {
        // Apply the mute state to every zone whose host is ready
        DeviceManager manager = DeviceManager.getInstance();
        if (muted != null)
        {
            List<Zone> zones = manager.copyVisibleDevices();
            for (Zone zone : zones)
            {
                if (zone.getHost().getUpdateState().isActionable())
                {
                    zone.getRemoteControl().setMuteAll( muted );
                }
            }
        }
    }

    /**
     * dx and dy move the view's centre onto the arrow tip, mirroring the start point used by
     * showWithAnimation. Without animation, the dismiss callback runs at once.
     */
    private void hideMaybeAnimated(boolean animate)
    {
        int dx = arrowX - getView().getWidth() / 2;
        int dy = -getView().getHeight() / 2;

        if (animate)
        {
            ViewAnimator animator = new ViewAnimator( getView(), 250 );
            animator.setInterpolator( new DecelerateInterpolator() );
            animator.chainFadeTo( 0.0f );
            animator.chainScaleX( 0.0f );
            animator.chainTranslate( dx, dy );
            // The 250 ms fade, horizontal shrink and move slow down toward the tip; the end of the
            // animation is handed to AppLinkPopupListener.
            animator.startWithListener( new AppLinkPopupListener( this ) );
        }
        else
        {
            notifyDismissed();
        }
    }

    /**
     * Left empty so the base class's CENTER gravity is not applied; placement comes from the
     * margins that positionPopup sets.
     */
    @Override
    public void applyLayoutParams(FrameLayout.LayoutParams params)
    {

    }

    /**
     * Paints one bitmap the size of the view: a rounded body from arrowHeight down to the bottom,
     * and a triangular tail above it, both in colour C010.
     */
    private Drawable createArrowDrawable(int arrowHeight)
    {
        Resources r = getContext().getResources();
        DisplayMetrics dm = r.getDisplayMetrics();

        // Add one tail on top
        int radius = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 8, dm );
        int halfArrowWidth = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 4, dm );
        int width = getView().getWidth();
        int height = getView().getHeight();

        Bitmap bmp = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
        bmp.setDensity( dm.densityDpi );

        Canvas can = new Canvas( bmp );
        Paint paint = new Paint();

        paint.setColor( ResourceUtils.getColor2( R.color.C010 ) );
        // Corner radius is 8dp, and the body starts below the arrow band so the tail can sit above
        // it.
        can.drawRoundRect( new RectF( 0.0f, arrowHeight, width, height ), radius, radius, paint );

        // Draw the arrow
        Path tail = new Path();
        int halfHeight = arrowHeight;
        // halfHeight equals arrowHeight, so top is 0 and the tip touches the bitmap's top edge.
        int top = arrowHeight - halfHeight;
        // The triangle is 8dp wide and centred on arrowX. Example at density 2: arrowHeight 16,
        // half-width 8 and arrowX 30 give the points (22,16), (30,0) and (38,16).
        tail.moveTo( arrowX - halfArrowWidth, arrowHeight );
        tail.lineTo( arrowX, top );
        tail.lineTo( arrowX + halfArrowWidth, arrowHeight );
        tail.close();

        can.drawPath( tail, paint );

        return new BitmapDrawable( r, bmp );
    }

    /**
     * Tallies the mute state of each visible zone's remote control; states other than the three
     * counted ones are ignored.
     */
    final OutputChannel.MuteState getMuteState()
    {
        int muteCount = 0;
        int unmuteCount = 0;
        int partialCount = 0;
        DeviceManager manager = DeviceManager.getInstance();

        List<Zone> zones = manager.copyVisibleDevices();
        for (Zone zone : zones)
        {
            switch (zone.getRemoteControl().getMuteState())
            {
                case ALL_MUTE_ON:
                    ++muteCount;
                    break;
                case ALL_MUTE_OFF:
                    ++unmuteCount;
                    break;
                case PARTIAL_MUTE:
                    ++partialCount;
                    break;
                default:
                    break;
            }
        }

        // No zone reported a countable state, which includes an empty zone list, so the mute
        // button ends up disabled.
        if ((muteCount == 0) && (unmuteCount == 0) && (partialCount == 0))
        {
            return OutputChannel.MuteState.ALL_DISABLE;
        }
        // Partial mute state IS COUNTED AS UNMUTE for the desired button state
        else if (((muteCount != 0) && (unmuteCount != 0)) || (partialCount != 0))
        {
            // Example: one zone muted and one unmuted, or any single zone partially muted, yields
            // PARTIAL_MUTE.
            return OutputChannel.MuteState.PARTIAL_MUTE;
        }
        else if (muteCount != 0)
        {
            // Reached only when every counted zone is fully muted; groups with only unmuted zones
            // fall through to ALL_MUTE_OFF.
            return OutputChannel.MuteState.ALL_MUTE_ON;
        }

        return OutputChannel.MuteState.ALL_MUTE_OFF;
    }

    /**
     * Returns false as soon as one visible zone, or an enabled slave of a master zone, is on an
     * ACTIVE connection, actionable and powered on; an empty list returns true.
     */
    private boolean hasNoActiveZones()
    {
        boolean hasNoZonesOn = true;
        DeviceManager manager = DeviceManager.getInstance();
        List<Zone> zones = manager.copyVisibleDevices();
        for (Zone zone : zones)
        {
            if ((zone.getHost().getState() == RemoteConnection.ConnectionState.ACTIVE)
                    && zone.getHost().getUpdateState().isActionable()
                    && zone.isPowerOn())
            {
                hasNoZonesOn = false;
                break;
            }

            // Treat a group master as a single zone
            if (zone.getRemoteControl().isMaster())
            {
                // The break inside this loop leaves only the slave loop; the check below then
                // leaves the zone loop.
                List<Zone> slaves = zone.getRemoteControl().getEnabledSlaves();
                for (Zone slave : slaves)
                {
                    if ((slave.getHost().getState() == RemoteConnection.ConnectionState.ACTIVE)
                            && slave.getHost().getUpdateState().isActionable()
                            && slave.isPowerOn())
                    {
                        hasNoZonesOn = false;
                        break;
                    }
                }
            }

            if (!hasNoZonesOn)
            {
                break;
            }
        }

        return hasNoZonesOn;
    }

    /**
     * NetStandbyHelper.stateOf decides whether powering off needs a confirmation first; zones are
     * switched off directly here only in the default case.
     */
    final void powerOffAll()
    {
        NetStandbyHelper.StandbyAction netStandbyState;
        DeviceManager manager = DeviceManager.getInstance();
        List<Zone> zones = manager.copyVisibleDevices();

        netStandbyState = NetStandbyHelper.stateOf( zones, true );

        switch (netStandbyState)
        {
            case SEND_NSBON:
                // Both confirmation paths share the lazily created helper and pass a fresh copy of
                // the visible zones or a listener that receives the user's answer.
                if (powerSequencer == null)
                {
                    powerSequencer = new NetStandbyHelper();
                }
                powerSequencer.showConfirmList( activityRef.get(), manager.copyVisibleDevices(), true,
                        new GroupMuteListener( this, manager ) );
                break;
            case FORCE_OFF:
                if (powerSequencer == null)
                {
                    powerSequencer = new NetStandbyHelper();
                }
                powerSequencer.showConfirm( activityRef.get(), new GroupMuteAllListener( this, manager ) );
                break;
            default:
                // Default to powering off all zones
                zones = manager.copyVisibleDevices();
                for (Zone zone : zones)
                {
                    // Zones whose host is not actionable stay on, but the analytics event below is
                    // still sent once for every zone in the list.
                    if (zone.getHost().getUpdateState().isActionable())
                    {
                        zone.getRemoteControl().setPower( false );
                    }

                    // Power off event is tracked here
                    AnalyticsTracker.getInstance().trackParamEvent("power", "power", "All Power Off");
                }
                break;
        }
    }

    /**
     * Starts the view collapsed and transparent, with its centre moved onto the arrow tip (arrowX,
     * 0). It then animates for 250 ms back to full size, full opacity and its laid-out position,
     * and the overshoot interpolator carries it slightly past the target before it settles.
     */
    private void showWithAnimation()
    {
        getView().setVisibility( View.VISIBLE );
        getView().setScaleX( 0.0f );
        getView().setScaleY( 0.0f );
        getView().setTranslationX( arrowX - getView().getWidth() / 2 );
        getView().setTranslationY( -getView().getHeight() / 2 );
        getView().setAlpha( 0.0f );

        ViewAnimator animator = new ViewAnimator( getView(), 250 );
        animator.setInterpolator( new OvershootInterpolator() );
        animator.chainFadeTo( 1.0f );
        animator.chainScaleX( 1.0f );
        animator.chainTranslate( 0, 0 );
        animator.start();
    }

    /**
     * Requires createView(ViewGroup) to have run first, because the parent view is recorded there;
     * positioning must come before the animation because it sets arrowX.
     */
    @Override
    public void show()
    {
         positionPopup( (FrameLayout) getParentView(), anchorRef.get() );
        showWithAnimation();
    }

    @Override
    public void hide()
    {
        hideMaybeAnimated( true );
    }

    /**
     * Builds the layout and sets each button's enabled state, opacity and label from the current
     * zones.
     */
    @Override
    public View createView()
    {
        View v = inflateLayout( R.layout.layout_popup_group_control );
        View powerOff = v.findViewById( R.id.power_off_button );
        View mute = v.findViewById( R.id.mute_button );
        TextView muteText = (TextView) v.findViewById( R.id.mute_label );

        powerOff.setOnClickListener( new CloseClickListener( this ) );

        // The disabled power button is also dimmed to 20% opacity.
        powerOff.setEnabled( !hasNoActiveZones() );
        if (hasNoActiveZones())
        {
            powerOff.setAlpha( 0.2f );
        }

        OutputChannel.MuteState mutes = getMuteState();
        switch (mutes)
        {
            case ALL_DISABLE:
                mute.setEnabled( false );
                mute.setAlpha( 0.2f );
                break;

            case ALL_MUTE_ON:
                mute.setEnabled( true );
                muteText.setText( ResourceUtils.getStringById( R.string.allDeviceMuteOff ) );
                break;

            // Partly muted groups share the allDeviceMuteOn label with unmuted ones; only a fully
            // muted group gets allDeviceMuteOff.
            case ALL_MUTE_OFF:
            case PARTIAL_MUTE:
                mute.setEnabled( true );
                muteText.setText( ResourceUtils.getStringById( R.string.allDeviceMuteOn ) );
                break;
        }

        mute.setOnClickListener( new MuteToggleListener( this ) );

        return v;
    }
}
