/*
 * Builds the Tidal login cell and keeps its button, progress bar and timeout in step with the
 * selector's authorization controller. createView inflates the layout, wires the click and attach
 * listeners, then calls onReady. While the state is SEND_NAC_EXEC, onReady shows a spinner and
 * arms one timeout; in any other state it resets to NOP with the button shown. The listener
 * classes and AuthTimeoutTask read and change these package-private fields directly.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.auth.AuthController;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

/**
 * This is the panel which displays the Login UI.
 */
public class TidalLoginPanel extends NetUsbCell {
    /**
     * Held weakly so the panel does not keep the activity alive; the superclass gets only the
     * application context.
     */
    WeakReference<Activity> activityRef;
    Zone session;
    boolean autoLogin;
    View loginButton;
    ProgressBar progressBar;
    TimerScheduler timeoutQueue;

    TidalLoginPanel(Activity a, Zone s, boolean quick) {
        super(a.getApplicationContext());
        activityRef = new WeakReference<>(a);
        session = s;
        autoLogin = quick;
    }

    @Override
    public View createView() {
        // Created before onReady runs, because onReady skips all timer work while this is null.
        timeoutQueue = new TimerScheduler(new Handler(), 1);
        View v = this.inflateLayout(R.layout.layout_netusb_tidal_login);
        loginButton = v.findViewById(R.id.login_button);
        progressBar = v.findViewById(R.id.progress_bar);
        loginButton.setOnClickListener(new TidalLoginClickListener(this));
        v.addOnAttachStateChangeListener(new TidalLoginAttachListener(this));
        onReady();
        return v;
    }

    @Override
    public void onReady() {
        AuthController auth = session.getSelectorInfo().getAuthController();
        final int MAX_WAIT = 30000;
        if (auth != null) {
            switch (auth.getState()) {
                case SEND_NAC_EXEC:
                    // Arms the timeout only if none is pending, so repeated onReady calls keep the
                    // first deadline.
                    if (timeoutQueue != null && !timeoutQueue.isScheduled(0)) {
                        loginButton.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        timeoutQueue.scheduleOnce(0, MAX_WAIT,
                                new AuthTimeoutTask(this, auth)
                        );
                    }
                    break;
                default:
                    auth.setState(AuthController.AuthState.NOP);
                    loginButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    if (timeoutQueue != null && timeoutQueue.isScheduled(0)) {
                        timeoutQueue.cancel(0);
                    }
                    break;
            }
        }
    }
}
