/*
 * Applies the text size picked by ResultPopup's auto-scaling label to its guide label as raw
 * pixels, so the guide text follows the fitted size.
 */
package com.obmelio.jp.newremote.view.popup;

import android.util.TypedValue;

import com.obmelio.jp.newremote.view.widget.AutoScaleTextLabel;

class ResultTextSizeListener implements AutoScaleTextLabel.AutoScaleTextLabelListener {
    final ResultPopup owner;

    ResultTextSizeListener(ResultPopup resultPopup) {
        this.owner = resultPopup;
    }

    @Override
    public void onTextSizeChanged(float textSize) {
        owner.guideLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
