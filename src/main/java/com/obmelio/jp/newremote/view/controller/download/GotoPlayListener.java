/*
 * On click, sets the multiroom control to steady, returns to the main screen restarted for the
 * owner's zone, then finishes the owner's activity.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.view.View;

import com.obmelio.jp.newremote.Navigator;

/**
 * Opens the player when the 'go to play' button is clicked.
 */
class GotoPlayListener implements View.OnClickListener
{
    final DownloadingController owner;

    GotoPlayListener(DownloadingController owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        this.owner.model.getHost().getMultiroomControl().setSteady();
        Navigator.returnToMainRestart(this.owner.activityRef.get(), owner.model);
        this.owner.activityRef.get().finish();
    }
}
