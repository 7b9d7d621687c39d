/*
 * Dialog button handler that resets the group edit activity's current panel and then resumes
 * active devices through DeviceManager. It does the same whichever button was pressed.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.DialogInterface;

import com.obmelio.jp.newremote.audio.DeviceManager;

class GroupEditDialogListener implements DialogInterface.OnClickListener {
    final GroupEditActivity activity;

    GroupEditDialogListener(GroupEditActivity groupEditActivity) {
        activity = groupEditActivity;

    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        activity.currentPanel.reset();
        DeviceManager.getInstance().resumeActiveDevices();
    }
}
