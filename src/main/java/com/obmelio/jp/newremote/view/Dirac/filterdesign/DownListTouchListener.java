/*
 * Gives the group selection bar's arrow icon pressed feedback: a press swaps in the highlighted
 * drawable, and a release or cancel restores the normal one.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.pioneer.pioneerremote.R;

class DownListTouchListener implements View.OnTouchListener {
    /**
     * タッチされるグループ選択バー
     */
    final EditPage.GroupSelectHolder holder;
    final EditPage editPage;

    DownListTouchListener(EditPage.GroupSelectHolder holder, EditPage editPage) {
        this.holder = holder;
        this.editPage = editPage;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                id = R.drawable.dirac_down_list_highlighted;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                id = R.drawable.dirac_down_list_normal;
                break;
            // Moves and other actions leave the icon as it is.
            default:
                return false;
        }
        holder.downListIcon.setImageDrawable(ResourceUtils.getDrawableCompat(id));
        // Returning false leaves the event unconsumed, so the view still handles the touch and its
        // click listener fires.
        return false;
    }
}
