/*
 * Click handler for a segment tab button that hides the activity's help button, then selects the
 * clicked button with a new CecPlayerPanel built on the panel's model.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;
import android.widget.Button;

class ButtonClickListener implements View.OnClickListener {
    final SegmentTabPanel tabPanel;

    ButtonClickListener(SegmentTabPanel segmenttabpanel)
    {
        tabPanel = segmenttabpanel;
    }

    @Override
    public void onClick(View view)
    {
        tabPanel.controllerActivity.hideHelpButton();
		tabPanel.selectTab((Button)view, new CecPlayerPanel(tabPanel.getContext(), tabPanel.model));
    }
}
