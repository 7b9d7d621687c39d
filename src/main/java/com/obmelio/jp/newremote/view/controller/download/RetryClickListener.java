package com.obmelio.jp.newremote.view.controller.download;

import android.view.View;

class RetryClickListener implements View.OnClickListener{

    final DownloadErrorController owner;

    RetryClickListener(DownloadErrorController owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.model.getDevice().getEonkyoDownload().setSteady();
        owner.model.getDevice().getEonkyoDownload().startCheck();
        owner.hostRef.get().onReady();
    }
}
