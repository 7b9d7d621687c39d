package lwa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.shadows.ShadowPackageManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Stand-in for the Login-with-Amazon app (the Amazon Alexa app, an outside app the remote starts for Alexa and
 * Amazon Music sign-in). {@link #install} puts it on the phone under Robolectric (its package and main screen,
 * which the remote looks for); {@link #answer} does what the app does once the user has signed in: it starts the
 * remote's start screen with the result (Key.StatusCode 1, the scope of the request, an authorization code bound to
 * the request's code challenge, the redirect URI and the client id of the remote's package).
 */
public final class LoginWithAmazon {
    public static final String PACKAGE = "com.amazon.dee.app";
    public static final String SCREEN = "com.amazon.dee.app.ui.main.MainActivity";

    private LoginWithAmazon() {
    }

    /** Puts the app (version 1.1.0, the one the remote asks for) on the phone. */
    public static void install(Application phone) {
        ActivityInfo screen = new ActivityInfo();
        screen.packageName = PACKAGE;
        screen.name = SCREEN;
        PackageInfo app = new PackageInfo();
        app.packageName = PACKAGE;
        app.versionName = "1.1.0";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = PACKAGE;
        screen.applicationInfo = app.applicationInfo;
        app.activities = new ActivityInfo[] {screen};
        ShadowPackageManager packages = shadowOf(phone.getPackageManager());
        packages.installPackage(app);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = screen;
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN), main);
    }

    /**
     * The user signs in on the app's screen the remote started.
     *
     * @return the intent the app starts with the result (the remote's launcher screen), or null if the request is
     * not for this app
     */
    public static Intent answer(Application phone, Intent request) {
        if (request.getComponent() == null || !PACKAGE.equals(request.getComponent().getPackageName())) {
            return null;
        }
        String caller = phone.getPackageName();
        Intent result = phone.getPackageManager().getLaunchIntentForPackage(caller);
        result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        result.putExtra("Key.StatusCode", 1);
        result.putExtra("Key.ScopeTypeAlexa", request.getBooleanExtra("Key.ScopeTypeAlexa", false));
        result.putExtra("Key.Auth", code(request.getStringExtra("Key.Challenge")));
        result.putExtra("Key.Redirect", "amzn://" + caller);
        result.putExtra("Key.ClientId", "amzn1.application-oa2-client." + caller);
        return result;
    }

    /** An authorization code for the challenge: whoever holds the verifier can check it was issued for it. */
    static String code(String challenge) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(("stand-in:" + challenge).getBytes(StandardCharsets.UTF_8));
            return "AN" + Base64.getUrlEncoder().withoutPadding().encodeToString(digest).substring(0, 18);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
