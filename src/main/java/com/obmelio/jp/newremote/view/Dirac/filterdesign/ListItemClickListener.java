/*
 * Turns a tap on a row of the group select list into a curve selection, looking the item up by
 * position in the list's adapter.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.view.View;
import android.widget.AdapterView;

import com.obmelio.jp.newremote.view.settings.MenuKit;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final GroupSelectDialog slotList;

    ListItemClickListener(GroupSelectDialog slotList) {
        this.slotList = slotList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuKit.MenuItem item = (MenuKit.MenuItem) slotList.listView.getAdapter().getItem(position);
        // Rows that are not BaseItem entries are ignored.
        if (item instanceof GroupSelectDialog.BaseItem) {
            slotList.selectCurve(((GroupSelectDialog.BaseItem) item).getIndex());
        }
    }
}
