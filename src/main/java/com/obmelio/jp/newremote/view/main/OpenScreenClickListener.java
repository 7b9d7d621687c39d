/*
 * On click, calls Navigator.returnToTop with the activity and the flag false.
 */
package com.obmelio.jp.newremote.view.main;

import android.view.View;

import com.obmelio.jp.newremote.Navigator;

class OpenScreenClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenScreenClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Navigator.returnToTop(this.activity, false);
    }
}
