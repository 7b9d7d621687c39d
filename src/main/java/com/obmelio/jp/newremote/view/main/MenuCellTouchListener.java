/*
 * Touch handler for one side-drawer menu cell. It tracks a press on the cell and, on a release
 * that ends that press, closes the drawer and runs the cell's item if the cell is enabled.
 */
package com.obmelio.jp.newremote.view.main;

import android.view.MotionEvent;
import android.view.View;

class MenuCellTouchListener implements View.OnTouchListener {
    final SideDrawerFragment.MenuCell cell;

    MenuCellTouchListener(SideDrawerFragment.MenuCell cell) {
        this.cell = cell;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming DOWN keeps the rest of the gesture coming to this listener; selection
                // gives the pressed look.
                cell.pressed = true;
                v.setSelected(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                cell.pressed = false;
                v.setSelected(false);
                return true;
            case MotionEvent.ACTION_UP:
                // The item runs only if no CANCEL or OUTSIDE cleared the press first; a disabled
                // cell just loses its highlight.
                if (cell.pressed) {
                    cell.pressed = false;
                    if (cell.enabled) {
                        // The drawer is hidden before the action runs; with a detached fragment
                        // the hide is skipped but the action still runs.
                        if (cell.fragment.getActivity() != null) {
                            ((MainActivity) cell.fragment.getActivity()).hideSideDrawer();
                        }
                        cell.item.invoke();
                    }
                }
                v.setSelected(false);
                return true;
            case MotionEvent.ACTION_MOVE:
                // MOVE is consumed only while a press is active.
                return cell.pressed;
            default:
                return false;
        }
    }
}
