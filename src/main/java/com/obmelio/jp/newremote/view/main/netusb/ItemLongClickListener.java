/*
 * Shows the long-pressed row's item info as a content hint. It also sets pendingLoad, which makes
 * ItemClickListener skip the tap that follows.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;
import android.widget.AdapterView;

import com.obmelio.jp.newremote.control.NetUsbItem;
import com.obmelio.jp.newremote.view.HintController;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final NetUsbListView fragment;

    ItemLongClickListener(NetUsbListView fragment) {
        this.fragment = fragment;
    }

    @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        // Header rows are subtracted as in ItemClickListener; a negative result means a header was
        // pressed.
        pos -= fragment.listView.getHeaderViewsCount();
        if (pos < 0)
            return false;
        pos = fragment.adapter.mapPosition(pos);

        NetUsbItem item = fragment.listModel.getItem(pos);
        if (item != null) {
            fragment.requestQueue.showHint(view, item.getInfo(), HintController.HintType.ContentIInfo);
            fragment.pendingLoad = true;
        }

        // Returning false leaves the press unconsumed, so the click still fires.
        return false;
    }
}
