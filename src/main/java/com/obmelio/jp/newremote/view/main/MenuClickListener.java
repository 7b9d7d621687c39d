/*
 * Opens the activity's side drawer when the attached view is clicked.
 */
package com.obmelio.jp.newremote.view.main;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final MainActivity activity;

    MenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showSideDrawer();
    }
}
