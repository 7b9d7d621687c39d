/*
 * Passes a tap on a selector grid cell to the cell item at the same position in the page's item
 * list, handing it the zone shared by the selector screen.
 */
package com.obmelio.jp.newremote.view.main;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final SelectorFragment.SelectorPageFragment pageFragment;

    GridItemClickListener(SelectorFragment.SelectorPageFragment fragment) {
        pageFragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        SelectorFragment.CellItem item = pageFragment.items.get(position);
        item.onClick(SelectorFragment.device);
    }
}
