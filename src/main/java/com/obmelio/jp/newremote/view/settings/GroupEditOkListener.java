/*
 * OK button handler: returns the experience panel's activity to the top screen through Navigator,
 * then puts DeviceManager into standby.
 */
package com.obmelio.jp.newremote.view.settings;

import android.app.Activity;
import android.view.View;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.audio.DeviceManager;

class GroupEditOkListener implements android.view.View.OnClickListener {
    final GroupEditExperienceFragment page;

    GroupEditOkListener(GroupEditExperienceFragment experiencePage) {
        page = experiencePage;

    }

    @Override
    public void onClick(View v) {
        Activity activity = page.activityRef.get();
        Navigator.returnToTop(activity, false);
        DeviceManager.getInstance().setStandby(true);
    }
}
