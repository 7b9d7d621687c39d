/*
 * Turns raw touches on a connection menu cell into a press-and-release click. ACTION_DOWN marks
 * the cell pressed and selected, and ACTION_UP fires only if that press flag is still set and the
 * item is enabled. An entry with an activity class restarts device search and then launches that
 * activity; any other entry runs its action and then restarts the search.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

class CellTouchListener implements View.OnTouchListener {
    final ConnectionFragment.ConnectionMenuItem cell;

    CellTouchListener(ConnectionFragment.ConnectionMenuItem cell) {
        this.cell = cell;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cell.pressed = true;
                view.setSelected(true);
                return true;
            // Cancel and outside clear the press, so a following UP fires nothing.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                cell.pressed = false;
                view.setSelected(false);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Move events are consumed only while a press that began on this cell is active.
                return cell.pressed;
            case MotionEvent.ACTION_UP:
                if (cell.pressed) {
                    cell.pressed = false;
                    if (cell.enabled) {
                        if (cell.entry.getActivityClass() != null) {
                            cell.fragment.startDeviceSearch();
                            Intent intent = new Intent(cell.fragment.getActivity(), cell.entry.getActivityClass());
                            cell.fragment.startActivity(intent);
                        } else {
                            cell.entry.invokeAction();
                            cell.fragment.startDeviceSearch();
                        }
                    }
                }
                // Selection is cleared on every UP, whether or not the click fired.
                view.setSelected(false);
                return true;
            default:
                return false;
        }
    }
}
