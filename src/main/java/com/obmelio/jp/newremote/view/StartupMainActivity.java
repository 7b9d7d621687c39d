/*
 * Startup screen that turns an authorization result from its launch intent into the current
 * AuthStatus, then routes the user onward. Each resume tracks the screen and resumes the
 * application; onPostResume then opens the remote at once when an authorized, connected zone
 * exists, and schedules a completion runnable in timer slot 0. onPause cancels slots 0 and 1, so
 * no routing fires once the screen is left.
 */
package com.obmelio.jp.newremote.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.Window;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.RemoteApplication;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.alexa.AuthResult;
import com.obmelio.jp.newremote.alexa.AuthStatus;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.pioneer.pioneerremote.R;

public class StartupMainActivity extends androidx.appcompat.app.AppCompatActivity {

    RemoteApplication application;
    /**
     * Slot ids 0 and 1 are the only ones this class uses: 0 for the one-shot completion, 1 for the
     * repeating startup check.
     */
    TimerScheduler timerScheduler;

    @Override
    protected void onPause() {
        super.onPause();
        timerScheduler.cancel(0);
        timerScheduler.cancel(1);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // onPostResume runs after onResume, so application.resumeApp has already been called when
        // routing checks readiness.
        routeAfterDelay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(this, "StartUp");
        application.resumeApp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since window features must be set before content is
        // added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if(supportActionBar != null) {
            supportActionBar.hide();
        }

        // Any error or out-of-memory while inflating is swallowed, so startup continues even
        // without the layout.
        try {
            setContentView(R.layout.activity_startup_main);
        } catch (OutOfMemoryError | Exception e) { }

        application = (RemoteApplication) getApplication();
        timerScheduler = new TimerScheduler(new Handler(), 2);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to 0 and false; a status code of 0 maps to no result below.
            Integer statusCode = intent.getIntExtra("Key.StatusCode", 0);
            Integer errorCode = intent.getIntExtra("Key.ErrorCode", 0);
            Boolean alexaScope = intent.getBooleanExtra("Key.ScopeTypeAlexa", false);
            String auth = intent.getStringExtra("Key.Auth");
            String redirect = intent.getStringExtra("Key.Redirect");
            String clientId = intent.getStringExtra("Key.ClientId");
            AuthResult.AuthResultCode authResultCode = null;
            // 1, 2 and 3 map to success, error and cancel; any other code, such as 0 from a plain
            // launch, leaves authResultCode null.
            switch (statusCode) {
                case 1:

                    authResultCode = AuthResult.AuthResultCode.AUTHORIZE_SUCCESS;
                    break;
                case 2:

                    authResultCode = AuthResult.AuthResultCode.AUTHORIZE_ERROR;
                    break;
                case 3:

                    authResultCode = AuthResult.AuthResultCode.AUTHORIZE_CANCELED;
                    break;
            }

            if (authResultCode != null) {
                AuthStatus.setCurrent(new AuthStatus(alexaScope.booleanValue(), new AuthResult(authResultCode, auth, redirect, clientId, errorCode)));
            } else {

                // Clears any earlier status, so routing only sees a result passed with this
                // intent.
                AuthStatus.setCurrent(null);
            }
        } else {

            AuthStatus.setCurrent(null);
        }
    }

    final void scheduleInitialCheck() {
        // Uses slot 1, the slot onPause cancels alongside slot 0, to run StartupCheckRunnable
        // repeatedly.
        timerScheduler.scheduleRepeating(1, 0, 100, new StartupCheckRunnable(this));
    }

    private void routeAfterDelay() {
        // Fast path: only when an AuthStatus exists, the app is ready and a device is known does
        // it try to open the remote directly for the active zone.
        if (AuthStatus.getCurrent() != null && this.application.isReady() && this.application.hasDevice()) {
            Zone zone = this.application.getCurrentDevice().getActiveDevice();
            if (zone != null && zone.getHost().isConnected()) {
                Navigator.openRemote(this, zone);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        }
        // Scheduled on both paths; leaving the screen cancels it through onPause.
        this.timerScheduler.scheduleOnce(0, 750, new StartupCompletionRunnable(this));

    }

    /**
     * Routing order: a connected active zone opens the remote; otherwise an unaccepted EULA, then
     * an unfinished analytics choice, each opens its own screen; otherwise the top screen is
     * shown.
     */
    final void routeToHome() {
        Zone zone = this.application.getCurrentDevice().getActiveDevice();
        if (zone != null && zone.getHost().isConnected()) {
            Navigator.openRemote(this, zone);
        } else if (!SettingsStore.getInstance().isEulaAccepted()) {
            Navigator.launchEula(this);
        } else if (!SettingsStore.getInstance().isAnalyticsSettingFinished()) {
            Navigator.launchAnalytics(this);
        } else {
            // The flag is false when more than one zone is enabled and no AuthStatus is set, else
            // the stored auto-connect setting; e.g. 2 zones and no auth give false, 1 zone gives
            // isAutoConnect().
            Navigator.returnToTop(this, SettingsStore.getInstance().getEnabledZones().size() > 1 && AuthStatus.getCurrent() == null ? false : SettingsStore.getInstance().isAutoConnect());
        }
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }
}
