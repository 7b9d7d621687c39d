/*
 * On click, starts EulaViewActivity from the held EulaActivity with an explicit intent that
 * carries no extras.
 */
package com.obmelio.jp.newremote.view;

import android.content.Intent;
import android.view.View;

class OpenEulaListener implements View.OnClickListener {

    final EulaActivity activity;

    OpenEulaListener(EulaActivity eulaActivity) {
        activity = eulaActivity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(activity, EulaViewActivity.class);
        activity.startActivity(intent);
    }
}
