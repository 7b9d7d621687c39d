package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;
import android.widget.Button;

class InputSelectClickListener implements View.OnClickListener {
    final SegmentTabPanel tabPanel;

    InputSelectClickListener(SegmentTabPanel segmenttabpanel)
    {
        tabPanel = segmenttabpanel;
    }

    @Override
    public void onClick(View view)
    {
        if(tabPanel.model.getHost().getModelInfo().isAvAdjustShown())
            tabPanel.controllerActivity.showAltPanel();
        else
            tabPanel.controllerActivity.showMainPanel();
		tabPanel.selectTab((Button)view, new CdPlayerRemoteView(tabPanel.getContext2(), tabPanel.model));
    }
}
