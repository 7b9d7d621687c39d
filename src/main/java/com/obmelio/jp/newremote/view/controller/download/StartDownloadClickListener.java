/*
 * Starts the download on the zone's multiroom control, has the host panel refresh through onReady,
 * and then records an analytics event named eonkyo_download.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.view.View;

import com.obmelio.jp.newremote.analytics.AnalyticsTracker;

class StartDownloadClickListener implements View.OnClickListener {

final EonkyoDownloadContentsController owner;

StartDownloadClickListener(EonkyoDownloadContentsController _owner) {
    owner = _owner;
}

@Override
public void onClick(View v) {
    owner.model.getHost().getMultiroomControl().startDownload();
    owner.hostRef.get().onReady();
    AnalyticsTracker.getInstance().trackEvent("eonkyo_download");
}

}
