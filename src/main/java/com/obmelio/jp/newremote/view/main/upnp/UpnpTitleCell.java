/*
 * A title bar panel with a device icon and name, a left and a right button, and a tappable title
 * area. createView inflates the layout and wires all three tap targets to listeners that forward
 * to the TitleListener set through setListener. The setters return the cell so calls can be
 * chained, and they use views found in createView, so they must run after it. While the panel is
 * attached, a hint for the title bar is scheduled over the title frame and is cancelled on detach.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.Brand;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.view.HintOverlayManager.HintEntry;
import com.obmelio.jp.newremote.view.HintOverlayManager.HintGroup;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;

import com.obmelio.pioneer.pioneerremote.R;

public class UpnpTitleCell extends InflatedPanel {

    /**
     * Callbacks for the three tap targets; the left and right buttons reach them through
     * LeftButtonListener and RightButtonListener.
     */
    public interface TitleListener {
        void onLeftClick();
        void onTitleClick();
        void onRightClick();
    }

    UpnpTitleCell(Context context) {
        super(context);
    }

    /**
     * With visible set to false, the icon and name are hidden but keep their space (INVISIBLE).
     * Icon-only devices drop the name entirely (GONE), whatever visible is.
     */
    public UpnpTitleCell setDeviceInfo(DeviceInfo2 deviceInfo, boolean visible) {
        titleImage.setImageDrawable(deviceInfo.getIcon());
        titleImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (deviceInfo.isIconOnly())
            titleLabel.setVisibility(View.GONE);
        else {
            titleLabel.setText(deviceInfo.getName());
            titleLabel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        return this;
    }

    UpnpTitleCell setLeftButtonVisible(boolean visible) {
        leftButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    @Override
    protected void onAttached(View view) {
        // Creates a new hint group on each attach, showing the title bar tip anchored on the title
        // frame.
        presenter = new HintGroup(new HintEntry(SettingsStore.Tip.tipTitleBar, titleFrame));
        presenter.scheduleShow();
    }

    public void setListener(TitleListener listener) {
        this.listener = listener;
    }

    UpnpTitleCell setRightButtonVisible(boolean visible) {
        rightButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    @Override
    protected void onDetached(View view) {
        // Cancels the hint scheduled on attach; the null check covers a detach with no earlier
        // attach.
        if (presenter != null) {
            presenter.cancel();
        }
    }

    @Override
    public View createView() {
        View view = inflateLayout(R.layout.layout_upnp_title);
        // One brand gets a header background drawable, and every other brand gets a clear color.
        if (Brand.current() == Brand.pioneer) {
            view.setBackgroundDrawable(ResourceUtils.getDrawableCompat(R.drawable.cmn_header_sub_base));
        } else {
            view.setBackgroundColor(ResourceUtils.getColor2(R.color.clear));
        }

        titleFrame = view.findViewById(R.id.title_frame);
        titleImage = (ImageView)view.findViewById(R.id.title_image);
        titleLabel = (TextView)view.findViewById(R.id.title_label);
        leftButton = (ImageButton)view.findViewById(R.id.left_button);
        rightButton = (ImageButton)view.findViewById(R.id.right_button);
        // Each listener keeps this cell and reads its listener field at tap time, so setListener
        // may be called before or after createView.
        titleFrame.setOnClickListener(new TitleBarClickListener(this));
        leftButton.setOnClickListener(new LeftButtonListener(this));
        rightButton.setOnClickListener(new RightButtonListener(this));
        return view;
    }

    private View titleFrame;
    private ImageView titleImage;
    private TextView titleLabel;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private HintGroup presenter;

    /**
     * Package-visible so the button listeners can read it; while it is null, taps on the left and
     * right buttons are ignored.
     */
    TitleListener listener;
}
