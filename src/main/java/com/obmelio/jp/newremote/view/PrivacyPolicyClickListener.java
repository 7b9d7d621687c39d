/*
 * On click, opens the privacy policy URL from the string resources, through
 * ExternalAppUtils.openUrl with the activity given at construction.
 */
package com.obmelio.jp.newremote.view;

import android.app.Activity;
import android.view.View;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.pioneer.pioneerremote.R;

class PrivacyPolicyClickListener implements View.OnClickListener {

    final Activity activity;

    PrivacyPolicyClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ExternalAppUtils.openUrl(activity, ResourceUtils.getStringById(R.string.privacyPolicyUrl));
    }
}
