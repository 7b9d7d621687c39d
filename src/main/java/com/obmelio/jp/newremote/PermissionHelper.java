/*
 * Static helpers for runtime permissions and the related system settings screens. They check and
 * request fine location and storage access, tell whether a location rationale should be shown, and
 * open app-details or location settings for a result. Checks treat devices below API 23 as
 * granted, and requests do nothing there. Outcomes reach the activity's onRequestPermissionsResult
 * or onActivityResult under the request codes passed or fixed here.
 */
package com.obmelio.jp.newremote;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper
{
    /**
     * Any exception from starting the settings screen is printed and swallowed, so the caller then
     * gets no result for req.
     */
    public static void openAppSettingsForResult(Activity a, int req)
    {
        try
        {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                       Uri.parse("package:" + a.getPackageName()));
            a.startActivityForResult(intent, req);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static boolean isRuntimePermissionSupported()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isLocationEnabled(Activity a)
    {
        LocationManager locManager = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        // True when either the GPS provider or the network provider is enabled.
        return  locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean hasFineLocation(Context c)
    {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
               ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same as openAppSettingsForResult, but with the fixed request code 104.
     */
    public static void openAppSettings(Activity a)
    {
        try
        {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                       Uri.parse("package:" + a.getPackageName()));
            a.startActivityForResult(intent, 104);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void requestStoragePermissions(Activity a, int req)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            String[] perms = new String[]
            {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            ActivityCompat.requestPermissions(a, perms, req);
        }
    }

    public static boolean hasStoragePermissions(Context c)
    {
        // && binds tighter than ||, so the result is true below API 23 or when both storage
        // permissions are granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(c, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(c, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void openLocationSettings(Activity a)
    {
        try
        {
            // Request code 108 identifies this screen's result in onActivityResult.
            a.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 108);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void requestLocationPermission(Activity a)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            String[] perms = new String[] { Manifest.permission.ACCESS_FINE_LOCATION };
            // Request code 100 identifies this request in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(a, perms, 100);
        }
    }

    public static boolean shouldExplainLocation(Activity a)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return ActivityCompat.shouldShowRequestPermissionRationale(a, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        else return true;
    }
}
