/*
 * Forwards an OK press to the ResultPopup's okCallback; ResultPopup attaches this listener only
 * when that callback is non-null.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class ResultOkListener implements View.OnClickListener {
    final ResultPopup popup;

    ResultOkListener(ResultPopup resultPopup) {
        this.popup = resultPopup;
    }

    @Override
    public void onClick(View view) {
        popup.okCallback.onOk();
    }
}
