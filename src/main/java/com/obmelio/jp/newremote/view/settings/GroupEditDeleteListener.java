/*
 * Click handler that passes the click to GroupEditActivity.showRefreshDialog and does not use the
 * clicked view.
 */
package com.obmelio.jp.newremote.view.settings;

import android.view.View;

class GroupEditDeleteListener implements View.OnClickListener {
    final GroupEditActivity activity;

    GroupEditDeleteListener(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showRefreshDialog();
    }
}
