/*
 * Handles the stop button by calling startCheck on the zone's multiroom control rather than a stop
 * call, then refreshes the host panel through onReady.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.view.View;

class StopDownloadClickListener implements View.OnClickListener {

final EonkyoDownloadContentsController owner;

StopDownloadClickListener(EonkyoDownloadContentsController _owner) {
    owner = _owner;
}

@Override
public void onClick(View v) {
    owner.model.getHost().getMultiroomControl().startCheck();
    owner.hostRef.get().onReady();
}
}
