package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.update.NoticeChecker;
import com.obmelio.jp.newremote.update.NoticeList;

/**
 * Shows the general notice from the notice check result.
 */
class MainDeviceModelListener implements NoticeChecker.NoticeListener {

    /**
     * Activity accessor of enclosing class.
     */
    final MainActivity activity;

    MainDeviceModelListener(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(final NoticeList.NoticeResult result) {
        // A null result means no notice, so nothing is shown. Otherwise the notice is shown with
        // the flag set to true.
        if (result != null) {
           MainActivity.showNoticeOf(activity, result, true);
        }
    }
}
