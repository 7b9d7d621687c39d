/*
 * Static helpers that resolve app resources through one application Context, so setContext must
 * run before any lookup. initColorMap must also run first for the color-indexed helpers, because
 * colorMap stays null until then. Most icons are found by building a drawable name and looking up
 * its identifier at run time. When no drawable has that name, the helper returns null rather than
 * throwing. Color variants add a two-digit hex suffix such as "_c03" to a base name.
 * getNowPlayingAnimation strings frames built this way into a looping animation.
 */
package com.obmelio.jp.newremote;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.control.PlaybackManager;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ResourceUtils {

    private static int defaultColor;
    /**
     * Keys are color indexes 0..size-1: six entries (0-5) for the Pioneer brand, only 0 otherwise,
     * so getColorCount is 6 or 1.
     */
    private static Map<Integer, Integer> colorMap;

    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Builds a new map on each call from Brand.current(), so the brand must already be settled
     * when this runs.
     */
    public static void initColorMap() {
        colorMap = new HashMap<Integer, Integer>();
        if (Brand.current() == Brand.pioneer) {
            colorMap.put(0, R.color.C036_c00);
            colorMap.put(1, R.color.C036_c01);
            colorMap.put(2, R.color.C036_c02);
            colorMap.put(3, R.color.C036_c03);
            colorMap.put(4, R.color.C036_c04);
            colorMap.put(5, R.color.C036_c05);
            defaultColor = R.color.C036_c00;
        } else {
            colorMap.put(0, R.color.C036);
            defaultColor = R.color.C036;
        }
    }

    public static int getColorCount() {
        return colorMap.size();
    }

    public static Drawable getDrawableCompat(int resId) {
        // From API 22 Context.getDrawable is used; older releases fall back to the Resources call,
        // which takes no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return appContext.getDrawable(resId);
        }
        return appContext.getResources().getDrawable(resId);
    }

    public static Drawable getColorDrawable(int resId) {
        return new ColorDrawable(getColor2(resId));
    }

    public static Drawable getColoredDrawable(int index, String baseName) {
        // An index past the color table falls back to 0. For example, Pioneer with index 3 and
        // base "x" gives "x_c03", while index 10 gives "x_c00" because 10 >= 6.
        if (index >= getColorCount()) {
            index = 0;
        }
        // Only the Pioneer brand has per-index color variants; other brands always use variant 0
        return getDrawableByName(String.format("%s_c%02x", baseName, Brand.current() != Brand.pioneer ? 0 : index));
    }

    public static Drawable getServiceIcon(ServiceType serviceType) {
        String resourceName;
        // For codes without a special name the service code is written as two lowercase hex
        // digits, so SPOTIFY (0x0A) looks up "ic_service_0x0a".
        switch (serviceType) {
            case THIS_DEVICE:
                resourceName = "ic_service_mysmartphone";
                break;
            case DEMO:
                resourceName = "ic_selector_net";
                break;
            default:
                resourceName = String.format("ic_service_0x%02x", serviceType.getCode());
                break;
        }
        return getDrawableByName(resourceName);
    }

    public static Drawable getSelectorIcon(String iconBaseName) {
        String resourceName = "ic_selector_" + iconBaseName;
        // "music_server" is the one selector name sent to the service icon set instead of
        // ic_selector_*.
        if ("music_server".equals(iconBaseName)) {
            resourceName = "ic_service_musicserver";
        }
        return getDrawableByName(resourceName);
    }

    public static Drawable getListIcon(int iconCode) {
        // Only codes 0x29 through 0x46 inclusive are looked up, so 0x30 becomes "ic_list_0x30".
        // Any other code returns null without a lookup.
        if (0x29 <= iconCode && iconCode <= 0x46) {
            return getDrawableByName(String.format("ic_list_0x%02x", iconCode));
        }
        return null;
    }

    public static Drawable getServiceLargeIcon(ServiceType serviceType) {
        String resourceName;
        // FIRE_CONNECT and FLARE_CONNECT are the only services with their own large icon; every
        // other type reuses getServiceIcon.
        switch (serviceType) {
            case FIRE_CONNECT:
                resourceName = "pb_ic_l_fireconnect";
                break;
            case FLARE_CONNECT:
                resourceName = "pb_ic_l_flareconnect";
                break;
            default:
                return getServiceIcon(serviceType);
        }
        return getDrawableByName(resourceName);
    }

    public static Drawable getLargeIconByName(String baseName) {
        return getDrawableByName("pb_ic_l_" + baseName);
    }

    public static Drawable getRatingDrawable(PlaybackManager.RatingKind rating) {
        int id;
        // Eight rating kinds map to fixed drawables: four "on" and four "off" images. Any other
        // kind yields null.
        switch (rating) {
            case LIKE1:
                id = R.drawable.pb_thumbsup_on;
                break;
            case DONT_LIKE1:
                id = R.drawable.pb_thumbsdown_on;
                break;
            case LOVE:
                id = R.drawable.pb_love_on;
                break;
            case BAN:
                id = R.drawable.pb_ban_on;
                break;
            case LIKE2:
                id = R.drawable.pb_thumbsup_off;
                break;
            case DONT_LIKE2:
                id = R.drawable.pb_thumbsdown_off;
                break;
            case FAVORITE_WHITE:
                id = R.drawable.pb_love_off;
                break;
            case BAN_WHITE:
                id = R.drawable.pb_ban_off;
                break;
            default:
                return null;
        }
        return getDrawableCompat(id);
    }

    public static Drawable getDrawableByName(String resName) {
        // getIdentifier returns 0 when the package has no drawable of that name, which is turned
        // into a null result.
        int id = appContext.getResources().getIdentifier(resName, "drawable", appContext.getPackageName());
        if (id != 0) {
            return getDrawableCompat(id);
        }
        return null;
    }

    public static boolean isStreamingService(ServiceType serviceType) {
        // These thirteen service types count as streaming services; DeviceInfo2.hasIcon and its
        // aliases report this value.
        switch (serviceType) {
            case TUNEIN:
            case SPOTIFY:
            case PLAY_FI:
            case ALEXA:
            case AMAZON_MUSIC:
            case DEEZER:
            case TIDAL:
            case PANDORA:
            case RADIKO:
            case GOOGLE_CAST:
            case E_OBMELIO:
            case FLARE_CONNECT:
            case FIRE_CONNECT:
                return true;
            default:
                return false;
        }
    }

    public static int getColor2(int resId) {
        // From API 23 the Context overload is used; older releases use the Resources call, which
        // takes no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return appContext.getColor(resId);
        }
        return appContext.getResources().getColor(resId);
    }

    public static ColorStateList getColorStateList2(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return appContext.getColorStateList(resId);
        }
        return appContext.getResources().getColorStateList(resId);
    }

    public static String getStringByName(String resName) {
        // This uses the same name-to-identifier lookup as getDrawableByName, but for strings, and
        // returns null when the name is unknown.
        int id = appContext.getResources().getIdentifier(resName, "string", appContext.getPackageName());
        if (id != 0) {
            return getStringById(id);
        }
        return null;
    }

    public static Float getDimensionValue(int resId) {
        // Resources.getDimension returns the value converted to pixels for the current display
        // metrics, boxed as a Float.
        return appContext.getResources().getDimension(resId);
    }

    public static String getStringById(int id) {
        return appContext.getString(id);
    }

    public static String getFormattedString(int formatId, Object... args) {
        return appContext.getString(formatId, args);
    }

    public static AnimationDrawable getNowPlayingAnimation(int i) {
        int colorIndex;
        int frameCount;
        int frameDuration;
        // A color index outside the table falls back to 0, the same rule getColoredDrawable
        // applies.
        if (i < getColorCount()) {
            colorIndex = i;
        } else {
            colorIndex = 0;
        }

        // Pioneer uses 8 frames of 125 ms (a 1000 ms cycle). Other brands use 22 frames of 41 ms
        // (902 ms) and always use color 0.
        if (Brand.current() == Brand.pioneer) {
            frameCount = 8;
            frameDuration = 125;
        } else {
            frameCount = 22;
            frameDuration = 41;
            colorIndex = 0;
        }
        AnimationDrawable ad = new AnimationDrawable();
        // Frames are numbered from 01, and getColoredDrawable adds the color suffix. For example,
        // Pioneer color 2 looks up "grp_nowplaying_anime01_c02" first. Missing frames are skipped,
        // so the animation can end up with fewer frames or none.
        for (int j = 1; j <= frameCount; j++) {
            Drawable frameDrawable = ResourceUtils.getColoredDrawable(colorIndex, String.format(Locale.US, "grp_nowplaying_anime%02d", j));
            if (frameDrawable != null) {
                ad.addFrame(frameDrawable, frameDuration);
            }
        }
        // setOneShot(false) makes the animation loop instead of stopping on its last frame.
        ad.setOneShot(false);
        return ad;
    }
}
