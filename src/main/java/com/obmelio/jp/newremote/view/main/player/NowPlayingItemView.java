/*
 * Abstract now-playing panel that inflates a layout chosen by its subclass, routes clicks on its
 * icon button to a ClickCallback, and shows a background and a frame animation tinted by the
 * zone's room color. onAttached registers a RoomColorListener on the zone and paints the current
 * color, and each later room-color change repaints and then calls onModelChanged. createView must
 * run before the panel is attached so the image views exist. The animation only runs after
 * startAnimation, and onDetached removes the listener and stops it.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

public abstract class NowPlayingItemView extends InflatedPanel {
    private final int layoutId;
    protected final Zone device;
    private ImageView backgroundView;
    private ImageView animeIconView;
    private AnimationDrawable animation;
    protected ImageView iconButton;
    protected ClickCallback clickListener;
    /**
     * Created once per panel, so the same instance that onAttached adds is the one onDetached
     * removes.
     */
    private Zone.Listener modelListener = new RoomColorListener(this);

    public NowPlayingItemView(Context context, int layoutId, Zone decoder) {
        super(context);
        this.layoutId = layoutId;
        this.device = decoder;
    }


    // Re-tints the background and replaces the animation for the given room color
    void updateIcon(int roomColor) {
        // Both image views are null until createView runs, so a call made before then changes
        // nothing.
        if (this.backgroundView != null) {
            this.backgroundView.setImageDrawable(ResourceUtils.getColoredDrawable(roomColor, "grp_nowplaying_base"));
        }
        if (this.animeIconView != null) {
            // The old animation is stopped before it is replaced so it does not keep running
            // unseen, and the new one stays stopped until startAnimation.
            if (animation != null ) {
                animation.stop();
                animation = null;
            }
            this.animation = ResourceUtils.getNowPlayingAnimation(roomColor);
            this.animeIconView.setImageDrawable(animation);
        }
    }

    final Drawable getDeviceIcon() {
        // With no current selector the icon is null, and the name below is an empty string.
        DeviceInfoUtil info = this.device.getCurrentSelector();
        if (info != null) {
            return info.getIcon().getIcon();
        }
        return null;
    }

    final String getDeviceName() {
        DeviceInfoUtil info = this.device.getCurrentSelector();
        if (info != null) {
            return info.getName();
        }
        return "";
    }

    protected void setIconDrawable(Drawable drawable) {
        // A null drawable is ignored and the layout's icon stays in place, and iconButton must
        // already exist from createView.
        if (drawable != null) {
            this.iconButton.setImageDrawable(drawable);
        }
    }

    @Override
    protected void onAttached(View rootView) {
        this.device.addListener(modelListener);
        this.updateIcon(this.device.getRoomColor());
    }

    public void setClickListener(ClickCallback callback) {
        this.clickListener = callback;
    }

    @Override
    protected void onDetached(View rootView) {
        if (this.device != null) {
            this.device.removeListener(modelListener);
        }
        if (animation != null) {
            animation.stop();
            animation = null;
        }
    }

    @Override
    public View createView() {
        View retVal = this.inflateLayout(this.layoutId);
        this.iconButton = retVal.findViewById(R.id.icon_button);
        this.iconButton.setOnClickListener(new IconClickListener(this));
        this.backgroundView = retVal.findViewById(R.id.background);
        this.animeIconView = retVal.findViewById(R.id.anime_icon);
        return retVal;
    }

    protected void onModelChanged() {

    }

    void startAnimation() {
        if (animation != null) {
            animation.start();
        }
    }

    void stopAnimation() {
        if (animation != null) {
            animation.stop();
        }
    }

    public interface ClickCallback {
        void onItemClicked();
    }
}
