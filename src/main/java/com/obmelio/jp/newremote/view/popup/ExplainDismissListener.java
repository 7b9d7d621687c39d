/*
 * Closes its ExplainPopup when the clicked view is pressed; ExplainPopup attaches it to its delete
 * button.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class ExplainDismissListener implements View.OnClickListener {
    final ExplainPopup popup;

    ExplainDismissListener(ExplainPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
    }
}
