/*
 * Dialog handler for EonkyoAuthKeyView. Whichever button was pressed, it opens the download root
 * screen with the key view's zone and finishes the current activity.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.content.DialogInterface;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;

class RootDialogClickListener implements DialogInterface.OnClickListener {

    final EonkyoAuthKeyView owner;

    RootDialogClickListener(EonkyoAuthKeyView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Navigator.navigate(owner.activityRef.get(), ControllerActivity.ControlType.EONKYO_DOWNLOAD_ROOT, owner.model);
        owner.activityRef.get().finish();
    }
}
