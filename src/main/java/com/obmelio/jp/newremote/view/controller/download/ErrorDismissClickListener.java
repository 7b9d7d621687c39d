/*
 * Dismisses the error panel: it restarts the content check on the zone's multiroom control, then
 * asks the download panel to refresh through onReady, so the refresh follows the restart.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.view.View;

class ErrorDismissClickListener implements View.OnClickListener {
DownloadErrorView2 owner;

ErrorDismissClickListener(DownloadErrorView2 _owner) {
    owner = _owner;
}

@Override
public void onClick(View v) {
    owner.model.getHost().getMultiroomControl().startCheck();
    (owner.controllerRef.get()).onReady();
}

}
