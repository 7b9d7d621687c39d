/*
 * Click listener that hides the activity's side drawer on any click, whichever view was clicked.
 */
package com.obmelio.jp.newremote.view.main;

import android.view.View;

class MainClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainClickListener(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideSideDrawer();
    }
}
