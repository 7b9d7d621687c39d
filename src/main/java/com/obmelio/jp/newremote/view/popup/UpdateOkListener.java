/*
 * Update button: opens the app store page for this app's own package name, then gives the result
 * listener ok as false.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.DialogInterface;

import com.obmelio.jp.newremote.view.ExternalAppUtils;

class UpdateOkListener implements DialogInterface.OnClickListener {
    final NoticeDialog.UpdateDialog dialog;

    UpdateOkListener(NoticeDialog.UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        // Skipped when the fragment is detached, but the result listener is still called.
        if (dialog.getActivity() != null) {
            ExternalAppUtils.openMarket(dialog.getActivity(), dialog.getActivity().getPackageName());
        }
        if (dialog.resultListener != null) {
            dialog.resultListener.onResult(dialog, false);
        }
    }
}
