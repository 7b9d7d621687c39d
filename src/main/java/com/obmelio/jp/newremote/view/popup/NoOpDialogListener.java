/*
 * Dialog click handler with an empty body, so a press adds no action beyond the dialog's own
 * handling.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    NoOpDialogListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
