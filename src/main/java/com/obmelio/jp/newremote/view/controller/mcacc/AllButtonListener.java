/*
 * Click handler for the All segment button: it sets the page's memory filter back to the unset
 * value and then rebuilds the parameter views for every memory.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.view.View;

import com.obmelio.jp.newremote.mcacc.CalibrationData;

class AllButtonListener implements View.OnClickListener {
    final ParameterPage page;

    AllButtonListener(ParameterPage page) {
        this.page = page;
    }

    public void onClick(View view) {
        page.selectedMode = CalibrationData.unsetValue;
        page.onReady();
    }
}
