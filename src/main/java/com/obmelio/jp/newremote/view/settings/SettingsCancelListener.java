/*
 * Dialog cancel listener that holds a GroupEditListScreen. Its onCancel does nothing, so the
 * dialog closes without any further effect from this class.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.DialogInterface;

class SettingsCancelListener implements DialogInterface.OnCancelListener {
    final GroupEditListScreen owner;

    SettingsCancelListener(GroupEditListScreen screen) {
        owner = screen;

    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
