/*
 * Dismisses the NoticeDialog first and then, when a result listener is set, reports the result
 * with true.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class PopupConfirmListener implements View.OnClickListener {
    final NoticeDialog popup;

    PopupConfirmListener(NoticeDialog popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
        if (this.popup.resultListener != null) {
            this.popup.resultListener.onResult(popup, true);
        }
    }
}
