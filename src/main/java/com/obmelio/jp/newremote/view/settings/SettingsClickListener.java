/*
 * Dialog button listener that holds a GroupEditListScreen. Its onClick does nothing, so any button
 * closes the dialog with no action from here.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.DialogInterface;

class SettingsClickListener implements DialogInterface.OnClickListener {
    final GroupEditListScreen owner;

    SettingsClickListener(GroupEditListScreen screen) {
        owner = screen;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
