/*
 * Click handler that closes either a NoticeDialog or a GoogleCastAppLinkPopup, whichever it was
 * built with; each constructor sets the other target to null.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final NoticeDialog dialog;
    final GoogleCastAppLinkPopup popup;

    DismissClickListener(NoticeDialog dialog) {
        this.dialog = dialog;
        this.popup = null;
    }

    DismissClickListener(GoogleCastAppLinkPopup popup)
    {
        this.dialog = null;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        // The popup is checked first, so a listener built from a dialog falls through to
        // dialog.dismiss.
        if (popup != null) {
            popup.dismiss();
            return;
        }
        dialog.dismiss();
    }
}
