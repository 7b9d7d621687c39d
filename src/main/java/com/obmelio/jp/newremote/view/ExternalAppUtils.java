/*
 * Static helpers for leaving the app or inspecting other installed apps: opening store pages, URLs
 * and launch intents, listing bundled license assets, and small view utilities. The Lwa checks
 * form one chain: getLwaStatus asks getLwaLaunchIntent whether a launchable activity exists, then
 * looks up the installed version through getInstalledPackages and compares it with isVersionNewer.
 * Most launch helpers catch and print any exception instead of throwing, so a missing handler
 * leaves the screen unchanged.
 */
package com.obmelio.jp.newremote.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.obmelio.jp.newremote.Brand;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.pioneer.pioneerremote.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExternalAppUtils {
    /**
     * Result of getLwaStatus: no launchable package, installed below version 1.1.0, or installed
     * and not found to be older than that.
     */
    public static enum LwaStatus {
        NONE,
        OLDVER,
        INSTALLED
    }

    /**
     * Called once by LayoutListener after the next global layout pass.
     */
    public interface LayoutCallback {
        void onLaidOut();
    }

    public static void openMarket(Activity activity, String pkgName) {
        try {
            // If no installed activity handles the market: scheme, startActivity throws and the
            // exception is only printed.
            Uri marketUrl = Uri.parse("market://details?id=" + pkgName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUrl);
            activity.startActivity(marketIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<String> listLicenseFiles(AssetManager am) {
        ArrayList<String> fullnames = new ArrayList<>();
        // ライセンス規約ファイルを列挙する
        try {
            // Names are relative to the licenses asset folder, so the prefix is added to give a
            // full asset path.
            for (String name:am.list("licenses")) {
                // This one file is kept only when the current brand is the matching brand
                // constant; every other file is always included.
                if ("Pioneer.txt".equals(name)) {
                    if (Brand.current()==Brand.pioneer) {
                        fullnames.add("licenses/"+name);
                    }
                }
                else {
                    fullnames.add("licenses/"+name);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fullnames;
    }

    public static void openUrl(Activity activity, String url) {
        // Unlike openMarket, this does not catch, so a URL with no handling activity throws to the
        // caller.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    private static List<PackageInfo> getInstalledPackages(Context activity, int options) {
        PackageManager pm = activity.getPackageManager();
        List<PackageInfo> installedPacks = null;
        try {
            // If the package manager call throws, the fallback below rebuilds the list from the
            // shell command's output.
            installedPacks = pm.getInstalledPackages(options);
        } catch (Exception e) {
            BufferedReader r = null;
            installedPacks = new ArrayList<>();
            try {
                // Fall back to the package manager shell command
                Process p = Runtime.getRuntime().exec("pm list packages");
                r = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String ln;
                while ((ln = r.readLine()) != null) {
                    // Each output line has the form package:<name>, so everything after the first
                    // colon is the name; a line without a colon is used whole because indexOf
                    // returns -1 and start becomes 0.
                    int start = ln.indexOf(':') + 1;
                    String packageName = ln.substring(start);
                    // A failing lookup here leaves the loop through the outer catch, so the result
                    // keeps only the packages read before it.
                    PackageInfo pkg = pm.getPackageInfo(packageName, options);
                    installedPacks.add(pkg);
                }
                p.waitFor();
            } catch (Exception e2) {
            } finally {
                if (r != null) {
                    try {
                        r.close();
                    } catch (IOException closeException) {
                    }
                }
            }
        }
        // Never null: this is either the package manager's list or the possibly partial fallback
        // list.
        return installedPacks;
    }

    public static Intent getLwaLaunchIntent(Activity activity) {
        String packageName = ResourceUtils.getStringById(R.string.lwa_package);
        String className = ResourceUtils.getStringById(R.string.lwa_activity);
        try {
            PackageManager packageManager = activity.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            // Matches every ACTION_MAIN activity with no category filter; the first one whose
            // package equals the configured package becomes the intent's component.
            List resolved = packageManager.queryIntentActivities(mainIntent, 0);
            Iterator reso = resolved.iterator();
            while (reso.hasNext()) {
                ResolveInfo each = (ResolveInfo) reso.next();
                if (each.activityInfo.packageName.equals(packageName)) {
                    mainIntent.setComponent(new ComponentName(each.activityInfo.packageName, each.activityInfo.name));
                    return mainIntent;
                }
            }
        } catch (Exception e) {
            // This fallback runs only when the query throws; a query that finds no match falls
            // through and returns null. Here the component uses the configured activity class
            // rather than a resolved one.
            try {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                List<PackageInfo> installedPacks = getInstalledPackages(activity, 0);
                Iterator<PackageInfo> it = installedPacks.iterator();
                while (it.hasNext()) {
                    PackageInfo each = it.next();
                    if (each.packageName.equals(packageName)) {
                        mainIntent.setComponent(new ComponentName(packageName, className));
                        return mainIntent;
                    }
                }
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * Returns NONE when there is no launch intent, or when the version check throws (for example
     * on a null or non-numeric versionName). Returns OLDVER when the installed versionName is
     * below 1.1.0. Otherwise it returns INSTALLED, which also covers a package that resolves but
     * is absent from the installed list.
     */
    public static LwaStatus getLwaStatus(Activity activity) {
        LwaStatus status =LwaStatus.NONE;

        Intent intent = getLwaLaunchIntent(activity);
        if (intent!=null) {
            status=LwaStatus.INSTALLED;
            String packageName = ResourceUtils.getStringById(R.string.lwa_package);
            try {
                List<PackageInfo> installedPacks = getInstalledPackages(activity, 0);
                Iterator<PackageInfo> it = installedPacks.iterator();
                while (it.hasNext()) {
                    PackageInfo each = it.next();
                    if (each.packageName.equals(packageName)) {
                        // Example: versionName 1.0.5 gives 1 = 1, then 1 > 0, so newer is true and
                        // the status becomes OLDVER. Version 1.2 has only two parts, so the status
                        // stays INSTALLED.
                        boolean newer = isVersionNewer("1.1.0", each.versionName);
                        if (newer) {
                            status=LwaStatus.OLDVER;
                        }
                        break;
                    }
                }
            } catch (Exception ex) {
                return LwaStatus.NONE;
            }
        }
        return status;
    }

    /**
     * Returns true when required is greater than version at the first part where they differ,
     * meaning the installed version is older. Both strings need exactly three dot-separated parts,
     * otherwise the result is false. Parts compare as integers, so 1.10.0 is above 1.9.0, and a
     * non-numeric part throws NumberFormatException.
     */
    private static boolean isVersionNewer(String required, String version) {
        String[] req = required.split("\\.");
        String[] ver = version.split("\\.");
        boolean res = false;
        if (req.length == 3 && ver.length == 3) {
            for (int i = 0; i < 3; i++) {
                LogUtil.LogTags.dbgLogger.log("##! chk  req = " + req[i] + " : cur = " + ver[i]);
                if (Integer.parseInt(req[i]) > Integer.parseInt(ver[i])) {
                    res = true;
                    break;
                }
                if (Integer.parseInt(req[i]) < Integer.parseInt(ver[i])) {
                    break;
                }
            }
        }
        return res;
    }

    public static void startActivityNewTask(Activity activity, Intent intent) {
        try {
            // Mutates the caller's intent by adding the flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openAppOrMarket(Activity activity, String pkgName) {
        try {
            PackageManager pm = activity.getPackageManager();
            // Null when the package is not installed or has no launcher activity; the code then
            // switches to that package's store page.
            Intent launchIntent = pm.getLaunchIntentForPackage(pkgName);
            if (launchIntent == null) {
                Uri marketUrl = Uri.parse("market://details?id=" + pkgName);
                launchIntent = new Intent(Intent.ACTION_VIEW, marketUrl);
            }
            activity.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first and the view then requests focus; a missing input service
        // skips only the hiding.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        view.requestFocus();
    }

    public static void whenLaidOut(View view, LayoutCallback callback) {
        // A null view or callback does nothing. Otherwise the callback runs once, at the next
        // global layout, because LayoutListener unregisters itself.
        if (view==null || callback==null) return;

        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new LayoutListener(callback, view));
    }
}
