/*
 * Dismisses the dialog the activity holds, if there is one, then opens the app settings through
 * PermissionHelper with the position given at construction.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.DialogInterface;

import com.obmelio.jp.newremote.PermissionHelper;

/**
 * Dismisses the dialog and opens the app settings.
 */
class ZoneImageDialogConfirmListener implements DialogInterface.OnClickListener {
    final ZoneImageSettingsActivity activity;
    final int position;

    ZoneImageDialogConfirmListener(ZoneImageSettingsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog field may already be null; the settings open either way.
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
        }
        PermissionHelper.openAppSettingsForResult(this.activity, position);
    }
}
