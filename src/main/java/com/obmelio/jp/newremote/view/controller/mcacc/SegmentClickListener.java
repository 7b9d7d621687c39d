/*
 * Wraps a segment button's action. A click marks only the clicked view as selected across the
 * page's segmentButtonList, then runs the delegate with that same view.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.view.View;

class SegmentClickListener implements View.OnClickListener {
    final ParameterPage page;
    final View.OnClickListener delegate;

    SegmentClickListener(ParameterPage page, View.OnClickListener delegate) {
        this.page = page;
        this.delegate = delegate;
    }

    public void onClick(View view) {
        for (View button : page.segmentButtonList) {
            // The comparison is by reference, so exactly the clicked button ends up selected.
            button.setSelected(button == view);
        }

        delegate.onClick(view);
    }
}
