/*
 * Button listener on an HdmiRouteCell that sets the host's HDMI route to Sub, then forwards the
 * click to the cell's clickListener when it is non-null.
 */
package com.obmelio.jp.newremote.view.settings;

import android.view.View;

import com.obmelio.jp.newremote.audio.RemoteController;

class SubOutputClickListener implements View.OnClickListener {
    final HdmiRouteCell cell;
    SubOutputClickListener(HdmiRouteCell outer) {
        this.cell = outer;
    }

    @Override
    public void onClick(View v) {
        cell.group.getHost().setHdmiRoute(RemoteController.HdmiRoute.Sub);
        if (cell.clickListener != null)
            cell.clickListener.onClick(v);
    }
}
