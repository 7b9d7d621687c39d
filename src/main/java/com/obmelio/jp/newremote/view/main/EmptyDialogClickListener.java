/*
 * Gives a dialog button a non-null click handler that does nothing and keeps no reference beyond
 * the activity.
 */
package com.obmelio.jp.newremote.view.main;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    EmptyDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
