/*
 * Title bar of the net/USB page. It inflates its layout, picks a background by brand, and wires
 * the title frame and both buttons to click listeners. The fragment drives it through chained
 * setters that return this, and through showDeviceTitle or showServiceTitle. All of these touch
 * views found in createView, so createView must run first. showTooltip schedules hints, and
 * detaching cancels the last one.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.Brand;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;
import com.obmelio.jp.newremote.settings.SettingsStore.Tip;
import com.obmelio.jp.newremote.view.HintOverlayManager;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

public class NetUsbTitleView extends InflatedPanel {

    public interface TitleActionListener {
        void onLeftClick();
        void onRightClick();
        void onTitleTap();
    }

    /**
     * The button listeners read this on each click, so a new listener applies to the next click.
     * While it is null, button clicks do nothing.
     */
    TitleActionListener listener;
    private View titleFrame;
    private ImageView titleImage;
    private TextView titleLabel;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private HintOverlayManager.HintGroup tooltip;

    NetUsbTitleView(Context context) {
        super(context);
    }

    NetUsbTitleView setRightButtonDrawable(Drawable drawable) {
        rightButton.setImageDrawable(drawable);

        return this;
    }

    /**
     * A null device leaves the title as it was. Icon-only devices hide the label with GONE;
     * visible false uses INVISIBLE, which keeps the space.
     */
    public NetUsbTitleView showDeviceTitle(DeviceInfo2 deviceInfo, boolean visible) {
        if (deviceInfo == null) {
            return this;
        }

        titleImage.setImageDrawable(deviceInfo.getIcon());
        titleImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (deviceInfo.isIconOnly()) {
            titleLabel.setVisibility(View.GONE);
        } else {
            titleLabel.setText(deviceInfo.getName());
            titleLabel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        return this;
    }

    /**
     * The icon comes from the first argument and the name from the second; if either is null the
     * title is unchanged. The label is set to visible or invisible, which undoes a GONE left by an
     * icon-only device.
     */
    NetUsbTitleView showServiceTitle(DeviceInfoUtil deviceInfo, DeviceInfo2 serviceInfo, boolean visible) {
        if (deviceInfo == null || serviceInfo == null) {
            return this;
        }
        titleImage.setImageDrawable(deviceInfo.getIcon().getIcon());
        titleImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        titleLabel.setText(serviceInfo.getName());
        titleLabel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        return this;
    }

    NetUsbTitleView setLeftButtonVisible(boolean visible) {
        leftButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        return this;
    }

    @Override protected void onAttached(View rootView) {
    }

    public void setListener(TitleActionListener listener) {
        this.listener = listener;
    }

    NetUsbTitleView setRightButtonVisible(boolean visible) {
        rightButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        return this;
    }

    /**
     * Cancels only the hint group that showTooltip last made.
     */
    @Override protected void onDetached(View rootView) {
        if (tooltip != null) {
            tooltip.cancel();
        }
    }

    @Override public View createView() {
        View v = inflateLayout(R.layout.layout_netusb_title);

        // One brand gets the header base image; every other brand gets a clear color.
        if (Brand.current() == Brand.pioneer) {
            v.setBackgroundDrawable(ResourceUtils.getDrawableCompat(R.drawable.cmn_header_sub_base));
        } else {
            v.setBackgroundColor(ResourceUtils.getColor2(R.color.clear));
        }

        titleFrame = v.findViewById(R.id.title_frame);

        titleImage = (ImageView) v.findViewById(R.id.title_image);
        titleLabel = (TextView) v.findViewById(R.id.title_label);

        leftButton = (ImageButton) v.findViewById(R.id.left_button);
        rightButton = (ImageButton) v.findViewById(R.id.right_button);

        // Each click listener holds this view and reads listener only when clicked.
        titleFrame.setOnClickListener(new CloseClickListener(this));
        leftButton.setOnClickListener(new LeftButtonListener(this));
        rightButton.setOnClickListener(new RightButtonListener(this));

        return v;
    }

    View getRightButton() {
        return rightButton;
    }

    /**
     * Each call builds and schedules a new hint group for the title frame, replacing the one
     * onDetached would cancel.
     */
    void showTooltip() {
        tooltip = new HintOverlayManager.HintGroup(
                new HintOverlayManager.HintEntry(Tip.tipTitleBar, titleFrame));
        tooltip.scheduleShow();
    }
}
