/*
 * Tab click handler that always hides the help button, then selects the clicked button with a new
 * CecTvRemoteView for the panel's model. The clicked view must be a Button.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;
import android.widget.Button;

class PowerInputClickListener implements View.OnClickListener {
    final SegmentTabPanel tabPanel;

    PowerInputClickListener(SegmentTabPanel segmenttabpanel)
    {
        tabPanel = segmenttabpanel;
    }

    @Override
    public void onClick(View view)
    {
        tabPanel.controllerActivity.hideHelpButton();
		tabPanel.selectTab((Button)view, new CecTvRemoteView(tabPanel.getContext(), tabPanel.model));
    }
}
