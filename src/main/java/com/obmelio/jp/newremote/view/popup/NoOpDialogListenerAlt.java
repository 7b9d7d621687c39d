/*
 * Second dialog click handler with an empty body, behaving the same as NoOpDialogListener.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.DialogInterface;

class NoOpDialogListenerAlt implements DialogInterface.OnClickListener {
    NoOpDialogListenerAlt() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
