/*
 * On retry, resets the multiroom control to steady, starts a new check, then asks the host
 * download panel to refresh through onReady.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.view.View;

class RetryClickListener implements View.OnClickListener{

    final DownloadErrorController owner;

    RetryClickListener(DownloadErrorController owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.model.getHost().getMultiroomControl().setSteady();
        owner.model.getHost().getMultiroomControl().startCheck();
        owner.hostRef.get().onReady();
    }
}
