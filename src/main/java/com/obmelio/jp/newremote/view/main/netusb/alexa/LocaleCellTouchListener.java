/*
 * Turns a tap on a locale cell into a selection. ACTION_DOWN marks the cell pressed, and ACTION_UP
 * reports its locale only if it is still marked. ACTION_CANCEL clears the mark, so a cancelled
 * gesture selects nothing. Returning true for every event keeps the later events of the gesture
 * coming to this listener.
 */
package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.view.MotionEvent;
import android.view.View;

/**
 * Selects the locale of a cell of the locale dropdown when the cell is tapped.
 */
class LocaleCellTouchListener implements View.OnTouchListener {
    final NameSelectPage.LocaleCell cell;

    LocaleCellTouchListener(NameSelectPage.LocaleCell cell) {
        this.cell = cell;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cell.pressed = true;
                v.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (cell.pressed) {
                    cell.pressed = false;
                    cell.callback.onLocaleSelected(cell.localeCode);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cell.pressed = false;
                v.setPressed(false);
                break;
        }
        return true;
    }
}
