/*
 * Settings row that shows the source zone host's HDMI route as a three-way choice of Main, Sub and
 * MainSub. bindView looks up the labels and wires one button per route to a listener that sets
 * that route on the host and then forwards to the optional clickListener. It then calls
 * refreshSelection, which must run after bindView because it writes to the views that bindView
 * found. When the host's HDMI output mode is SHARE and isHdmiOutput is true, the route choice is
 * replaced by the mainzone2 frame.
 */
package com.obmelio.jp.newremote.view.settings;

import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands;
import com.obmelio.pioneer.pioneerremote.R;

public class HdmiRouteCell implements MenuKit.MenuItem {
    Zone group;
    /**
     * Optional; each route listener calls it after changing the route and skips it when it is
     * null.
     */
    View.OnClickListener clickListener;

    private View routeSegmentFrame;
    private TextView mainLabel;
    private TextView subLabel;
    private TextView mainSubLabel;
    private View mainZone2Frame;

    HdmiRouteCell(Zone group, View.OnClickListener clickListener) {
        this.group = group;
        this.clickListener = clickListener;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_settings_detail_hdmi_route_cell;
    }

    @Override
    public void bindView(int position, View view) {
        routeSegmentFrame = view.findViewById(R.id.route_segment_frame);
        mainZone2Frame = view.findViewById(R.id.mainzone2_frame);
        // Labels and buttons are looked up inside routeSegmentFrame, not in the whole cell view.
        mainLabel = (TextView) routeSegmentFrame.findViewById(R.id.main_label);
        routeSegmentFrame.findViewById(R.id.main_button).setOnClickListener(
                new MainOutputClickListener(this));
        subLabel = (TextView) routeSegmentFrame.findViewById(R.id.sub_label);
        routeSegmentFrame.findViewById(R.id.sub_button).setOnClickListener(
                new SubOutputClickListener(this));
        mainSubLabel = (TextView) routeSegmentFrame
                .findViewById(R.id.mainsub_label);
        routeSegmentFrame.findViewById(R.id.mainsub_button)
                .setOnClickListener(new MainSubOutputClickListener(this));

        refreshSelection();
    }

    /**
     * Exactly one label is selected for Main, Sub or MainSub, and any other route value clears all
     * three. Each branch sets the visibility of both frames, so a later call can switch back.
     */
    public void refreshSelection() {
        RemoteController device = group.getHost();
        if (device.getDeviceInfo().getHdmiOutputMode() == DeviceBrands.InputMode.SHARE
                && device.isHdmiOutput()) {
            routeSegmentFrame.setVisibility(View.GONE);
            mainZone2Frame.setVisibility(View.VISIBLE);
        } else {
            switch (device.getHdmiRoute()) {
                case Main:
                    mainLabel.setSelected(true);
                    subLabel.setSelected(false);
                    mainSubLabel.setSelected(false);
                    break;
                case Sub:
                    mainLabel.setSelected(false);
                    subLabel.setSelected(true);
                    mainSubLabel.setSelected(false);
                    break;
                case MainSub:
                    mainLabel.setSelected(false);
                    subLabel.setSelected(false);
                    mainSubLabel.setSelected(true);
                    break;
                default:
                    mainLabel.setSelected(false);
                    subLabel.setSelected(false);
                    mainSubLabel.setSelected(false);
                    break;
            }
            routeSegmentFrame.setVisibility(View.VISIBLE);
            mainZone2Frame.setVisibility(View.GONE);
        }
    }

}
