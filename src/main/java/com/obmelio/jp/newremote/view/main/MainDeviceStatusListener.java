package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.update.UpdateChecker;
import com.obmelio.jp.newremote.update.VersionInfo;

/**
 * Shows the update notice when the checked version requires an update.
 */
class MainDeviceStatusListener implements UpdateChecker.UpdateListener {

    /**
     * Activity accessor of enclosing class.
     */
    final MainActivity activity;

    MainDeviceStatusListener(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(final VersionInfo result) {
        // The notice appears only for a non-null result that requires an update. Otherwise nothing
        // happens.
        if ((result != null) && (result.isUpdateRequired())) {
            activity.showAppNotice();
        }
    }
}
