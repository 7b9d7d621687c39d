package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.app.Activity;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * View to indicate that the companion app is missing from this device
 *  so we cannot be set up to control the Echo.
 */
public class AlexaCompanionErrorView extends BasePage {

    /**
     * Built by AlexaFragment for state ordinal 8. While it shows, the back button retries instead
     * of closing.
     */
    AlexaCompanionErrorView(Activity activity, Zone session) {
        super(activity, session);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_alexa_companion_err;
    }

}
