/*
 * Gives a dialog a cancel listener whose onCancel does nothing, so cancelling leaves the
 * activity's state untouched.
 */
package com.obmelio.jp.newremote.view.main;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnCancelListener {
    final MainActivity activity;

    DialogCancelListener2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
