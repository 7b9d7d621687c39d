/*
 * Enables the EULA start button and its text only while the activity's accept check box is
 * checked, reading that state again on every change.
 */
package com.obmelio.jp.newremote.view;

import android.widget.CompoundButton;

class EulaCheckListener implements CompoundButton.OnCheckedChangeListener {

    final EulaActivity activity;

    EulaCheckListener(EulaActivity eulaActivity) {
        activity = eulaActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        activity.startButton.setEnabled(activity.acceptCheckBox.isChecked());
        activity.startButtonText.setEnabled(activity.acceptCheckBox.isChecked());
    }
}
