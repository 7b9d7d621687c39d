/*
 * Opens the notice's detail URL through ExternalAppUtils when its button is clicked.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

import com.obmelio.jp.newremote.view.ExternalAppUtils;

class NoticeDetailListener implements View.OnClickListener {
    final NoticeDialog.NoticeInfoDialog dialog;
    final String url;

    NoticeDetailListener(NoticeDialog.NoticeInfoDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // getActivity returns null once the fragment is detached, so a late click does nothing
        // instead of passing null on.
        if (null != dialog.getActivity()) {
            ExternalAppUtils.openUrl(dialog.getActivity(), url);
        }
    }
}
