/*
 * Receives the calibration load outcome and updates the settings screen. The content frame is
 * cleared first. On success the tabs are enabled and the graph page opens on the first tab button,
 * while no data or any other status shows a message cell.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.widget.Button;

import com.obmelio.jp.newremote.mcacc.CalibrationData;
import com.obmelio.jp.newremote.mcacc.CalibrationLoader;

class ResultListener implements CalibrationLoader.LoadCallback {

    final McaccSettingsController owner;

    ResultListener(McaccSettingsController owner) {

        this.owner = owner;
    }

    @Override
    public void onResult(CalibrationLoader.LoadStatus status, CalibrationData responses) {

        // Cleared before every outcome, so the new page or message does not stack on earlier
        // content.
        this.owner.contentFrame.removeAllViews();

        switch (status) {
            case SUCCESS:

                this.owner.setTabsEnabled(true);

                // The first tab button is cast to Button and paired with a new GraphController, as
                // a graph tab click would do.
                this.owner.selectTab(
                    (Button) this.owner.tabButtons.get(0),
                    new GraphController(
                        this.owner.activityRef,
                        this.owner,
                        this.owner.remoteSession));

                break;

            case NO_DATA:

                this.owner.showMessage(
                    new MessageCell(this.owner.getContext(), "no data"));

                break;

            default:

                this.owner.showMessage(
                    new MessageCell(this.owner.getContext(), "failed"));

                break;
        }
    }

}
