/*
 * Tab click handler that shows the activity's help button when the model's device info supports
 * help and hides it otherwise. It then selects the clicked button with a new AmpPanel, so the
 * clicked view must be a Button.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;
import android.widget.Button;

class ModeButtonClickListener implements View.OnClickListener {
    final SegmentTabPanel tabPanel;

    ModeButtonClickListener(SegmentTabPanel segmenttabpanel)
    {
        tabPanel = segmenttabpanel;
    }

    @Override
    public void onClick(View view)
    {
        if(tabPanel.model.getHost().getDeviceInfo().isHelpSupported())
            tabPanel.controllerActivity.showHelpButton();
        else
            tabPanel.controllerActivity.hideHelpButton();
		tabPanel.selectTab((Button)view, new AmpPanel(tabPanel.getContext(), tabPanel.model));
    }
}
