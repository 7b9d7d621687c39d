/*
 * Dialog button handler that dismisses the dialog held by ZoneImageSettingsActivity when one is
 * set, ignoring the arguments passed to onClick.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.DialogInterface;

/**
 * This dismisses dialogs.
 */
class ZoneImageDialogDismissListener implements DialogInterface.OnClickListener {
    final ZoneImageSettingsActivity activity;

    ZoneImageDialogDismissListener(ZoneImageSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
        }
    }
}
