/*
 * Click handler for a SwitchCell's hint icon. It reads the cell's callback at click time and, if
 * one is set, asks it to open details.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class CellClickListener implements View.OnClickListener {
    final SwitchCell cell;

    CellClickListener(SwitchCell cell) {
        this.cell = cell;
    }

    @Override
    public void onClick(View view) {
        AudioItemView.ItemCallback callback = cell.callback;
        if (callback != null)
            callback.openDetails();
    }
}
