/*
 * Shows the Alexa sign-in layout and nothing more. createView only inflates the layout, no
 * listeners are attached, and the zone passed to the constructor is not kept.
 */
package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.app.Activity;
import android.view.View;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

public class SignInPage extends InflatedPanel {

    SignInPage(Activity activity, Zone appState) {
        super(activity.getApplicationContext());
    }

    @Override
    protected void onAttached(View rootView) {

    }

    @Override
    protected void onDetached(View rootView) {

    }

    @Override
    public View createView() {
        return inflateLayout(R.layout.layout_alexa_signin_exec);
    }
}
