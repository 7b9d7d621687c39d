/*
 * Applies the text size chosen by ProgressPopup's auto-scaling label to both guide labels,
 * treating the value as raw pixels so it is not scaled again by density.
 */
package com.obmelio.jp.newremote.view.popup;

import android.util.TypedValue;

import com.obmelio.jp.newremote.view.widget.AutoScaleTextLabel;

class ProgressTextSizeListener implements AutoScaleTextLabel.AutoScaleTextLabelListener {
    final ProgressPopup owner;

    ProgressTextSizeListener(ProgressPopup progressPopup) {
        this.owner = progressPopup;
    }

    @Override
    public void onTextSizeChanged(float textSize) {
        // Both labels are assigned in ProgressPopup.createView, so this callback relies on that
        // having run.
        owner.guideLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        owner.mrspGuideLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
