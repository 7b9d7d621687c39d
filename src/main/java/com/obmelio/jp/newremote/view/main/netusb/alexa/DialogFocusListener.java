package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

/**
 * Listens on the name dialog's input so that we force open the virtual
 * keyboard.
 */
class DialogFocusListener implements View.OnFocusChangeListener {

    final NameEditClickListener clickListener;
    final AlertDialog dialog;

    DialogFocusListener(NameEditClickListener clickListener, AlertDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs on any focus change, gained or lost. The dialog is already shown by then, so its
        // window exists.
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
