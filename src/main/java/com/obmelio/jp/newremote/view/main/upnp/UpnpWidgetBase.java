/*
 * Base panel where refresh() only runs updateLayout(), which by default hides the soft keyboard
 * for this panel's view; subclasses can override either step.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.content.Context;

import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;

abstract class UpnpWidgetBase extends InflatedPanel {
    UpnpWidgetBase(Context context) {
        super(context);
    }

    void refresh() {
        updateLayout();
    }

    void updateLayout() {
        ExternalAppUtils.hideKeyboard(getContext(), getView());
    }
}
