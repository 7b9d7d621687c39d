/*
 * Static helpers that start the app's screens. Before starting the next screen, most helpers
 * register or unregister the given Zone, depending on the screen. Activity-based helpers set a
 * transition animation: most slide the new screen in from the bottom while the old one fades. The
 * static restartPending flag carries a one-shot signal from returnToMainRestart to the next caller
 * of consumeRestartPending, and openRemote clears it.
 */
package com.obmelio.jp.newremote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obmelio.jp.newremote.audio.DeviceCache;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.AnalyticsActivity;
import com.obmelio.jp.newremote.view.Dirac.filterdesign.FilterDesignActivity;
import com.obmelio.jp.newremote.view.Dirac.measurement.MeasurementActivity;
import com.obmelio.jp.newremote.view.EulaActivity;
import com.obmelio.jp.newremote.view.StartupMainActivity;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;
import com.obmelio.jp.newremote.view.discovery.ConnectionActivity;
import com.obmelio.jp.newremote.view.discovery.InitialSettingsActivity;
import com.obmelio.jp.newremote.view.discovery.PrivacyPolicyActivity;
import com.obmelio.jp.newremote.view.main.MainActivity;
import com.obmelio.jp.newremote.view.settings.GroupEditActivity;
import com.obmelio.jp.newremote.view.settings.ZoneDetailActivity;
import com.obmelio.pioneer.pioneerremote.R;

public class Navigator {

    /**
     * Set true only by returnToMainRestart; cleared by openRemote and by consumeRestartPending.
     */
    private static boolean	restartPending = false;

    public static void launchPrivacyPolicy(Activity activity) {
        Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }

    /**
     * Registers the zone before the filter-design screen starts, unlike the controller and
     * settings screens, which unregister it first.
     */
    public static void launchFilterDesign(Activity activity, Zone zone) {
        zone.register();
        Intent intent = new Intent(activity, FilterDesignActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }

    /**
     * Passes the control type's code under the "ControlType" extra for ControllerActivity to read
     * back.
     */
    public static void open(Activity activity, ControllerActivity.ControlType type, Zone zone) {
        zone.unregister();
        Intent intent = new Intent(activity, ControllerActivity.class);
        intent.putExtra("ControlType", type.getCode());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }

    /**
     * Differs from open only in the enter animation: this one fades the controller in instead of
     * sliding it up.
     */
    public static void navigate(Activity activity, ControllerActivity.ControlType type, Zone zone) {
        zone.unregister();
        Intent intent = new Intent(activity, ControllerActivity.class);
        intent.putExtra("ControlType", type.getCode());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    public static void launchMeasurement(Activity activity, Zone zone){
        zone.register();
        Intent intent = new Intent(activity, MeasurementActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }

    /**
     * The address is passed under the "auxMacAddress" extra and may be null, since it is not
     * checked here.
     */
    public static void launchInitialSettings(Activity activity, String auxMacAddress){
        Intent intent = new Intent(activity, InitialSettingsActivity.class) ;
        intent.putExtra("auxMacAddress", auxMacAddress);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }

    /**
     * When autoConnect is false, stored settings and recent devices are cleared before the
     * connection screen appears. The clear is asynchronous, so it may still be running when that
     * screen opens. FLAG_ACTIVITY_CLEAR_TOP removes any screens stacked above an existing
     * ConnectionActivity, and the caller is finished.
     */
    public static void returnToTop(Activity activity, boolean autoConnect){
        if(!autoConnect){
            com.obmelio.jp.newremote.settings.SettingsStore.getInstance().clearSettingsAsync();
            DeviceCache.getInstance().clearRecent();
        }
        Intent intent = new Intent(activity, ConnectionActivity.class) ;
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("autoConnect", autoConnect);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Takes a Context rather than an Activity, so no transition animation is set here; the same
     * holds for launchEula and restartApp.
     */
    public static void launchAnalytics(Context context){
        Intent intent = new Intent(context, AnalyticsActivity.class) ;
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void launchEula(Context context){
        Intent intent = new Intent(context, EulaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void restartApp(Context context){
        Intent intent = new Intent(context, StartupMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void launchGroupEdit(Activity activity, Zone groupLeader){
        groupLeader.unregister();
        Intent intent = new Intent(activity, GroupEditActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }

    public static void launchZoneDetail(Activity activity, Zone zone){
        zone.unregister();
        Intent intent = new Intent(activity, ZoneDetailActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }

    /**
     * Registers the zone and requests standby before opening the main screen, and clears any
     * pending restart so the main screen sees none.
     */
    public static void openRemote(Activity activity, Zone zone) {
        zone.register();
        zone.requestStandby();
        Intent intent = new Intent(activity, MainActivity.class);
        restartPending = false;
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Same as openRemote except that it leaves restartPending set for the main screen to consume.
     */
    public static void returnToMainRestart(Activity activity, Zone zone) {
        zone.register();
        zone.requestStandby();
        Intent intent = new Intent(activity, MainActivity.class);
        restartPending = true;
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Reads and resets the flag, so only the first call after returnToMainRestart sees true.
     */
    public static boolean consumeRestartPending() {
        boolean b = restartPending;
        restartPending = false;
        return b;
    }
}
