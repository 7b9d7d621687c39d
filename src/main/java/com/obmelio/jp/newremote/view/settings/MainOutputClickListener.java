/*
 * Button listener on an HdmiRouteCell that sets the host's HDMI route to Main, then forwards the
 * click to the cell's clickListener if one is set.
 */
package com.obmelio.jp.newremote.view.settings;

import android.view.View;

import com.obmelio.jp.newremote.audio.RemoteController;

class MainOutputClickListener implements View.OnClickListener {
    final HdmiRouteCell cell;
    MainOutputClickListener(HdmiRouteCell outer) {
        this.cell = outer;
    }

    @Override
    public void onClick(View v) {
        cell.group.getHost().setHdmiRoute(RemoteController.HdmiRoute.Main);
        if (cell.clickListener != null)
            cell.clickListener.onClick(v);
    }
}
