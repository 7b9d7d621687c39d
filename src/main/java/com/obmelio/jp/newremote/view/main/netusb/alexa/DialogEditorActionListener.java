/*
 * When the soft keyboard's Done action fires in the name dialog opened by NameEditClickListener,
 * copies the dialog's text into the owning page's friendlyNameEdit, dismisses the dialog and calls
 * the page's onReady; the page is reached through the click listener's owner field.
 */
package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Takes the entered name when the user presses "Done" in the
 * name dialog.
 */
class DialogEditorActionListener implements TextView.OnEditorActionListener {

        final NameEditClickListener clickListener;
        final EditText input;
        final AlertDialog dialog;

        DialogEditorActionListener
                (NameEditClickListener clickListener, EditText input, AlertDialog dialog) {
            this.clickListener = clickListener;
            this.input = input;
            this.dialog = dialog;
        }

        @Override
        public boolean onEditorAction
                (TextView textView, int actionId, KeyEvent keyEvent) {

            // Only IME_ACTION_DONE is handled; returning true consumes it, while returning false
            // for any other action leaves it to the editor's default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                this.clickListener.owner.friendlyNameEdit.setText(this.input.getText());
                this.dialog.dismiss();
                this.clickListener.owner.onReady();
                return true;
            }

            return false;
        }
}
