package com.obmelio.jp.newremote.view.settings;

import android.view.View;

/**
 * Shows the page of the tapped tab (inputs or network services).
 */
class TabClickListener implements View.OnClickListener {
    final CellReorderActivity activity;
    final int position;

    TabClickListener(CellReorderActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CellReorderActivity.pager.setCurrentItem(position);
    }
}
