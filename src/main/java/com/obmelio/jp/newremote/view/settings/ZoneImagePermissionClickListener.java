/*
 * Click handler that opens the gallery at once when storage permission is already held. Otherwise
 * it requests the permission, passing 103, and the gallery is not opened on this click.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.Context;
import android.view.View;

import com.obmelio.jp.newremote.PermissionHelper;

/**
 * Opens the image picker, or requests the storage permission first.
 */
class ZoneImagePermissionClickListener implements View.OnClickListener {
    final ZoneImageSettingsActivity activity;

    ZoneImagePermissionClickListener(ZoneImageSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (PermissionHelper.hasStoragePermissions((Context) this.activity)) {
            this.activity.launchGallery();
        } else {
            PermissionHelper.requestStoragePermissions(this.activity, 103);
        }
    }
}
