/*
 * Runs TIDAL's browser sign-in in a WebView. onCreate builds the authorize URL from resource
 * strings plus the passed challenge, and RedirectClient sends each navigation through
 * handleRedirect. A navigation to the redirect URI forwards its code parameter to the active
 * zone's AuthController and finishes the screen; any other URL loads normally. onDestroy resets
 * the controller to NOP when no code was sent and it is still in AUTHORIZE_EXEC, so leaving the
 * page early does not leave authorization running.
 */
package com.obmelio.jp.newremote.view.tidal;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.auth.AuthController;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * TIDAL's web sign-in. Opens TIDAL's authorization page with the receiver's code challenge
 * ("Key.Challenge"; "Key.Stage" selects TIDAL's stage site) and hands the authorization code
 * of the redirect to the receiver (NAC).
 */
public class TidalLoginActivity extends AppCompatActivity {

    private String redirectUri;
    private String clientId;
    /**
     * Set once a code is forwarded; onDestroy reads it to tell a finished sign-in from an
     * abandoned one.
     */
    private boolean sent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean stage = getIntent().getBooleanExtra("Key.Stage", false);
        String challenge = getIntent().getStringExtra("Key.Challenge");
        redirectUri = getString(R.string.tidal_redirect_uri);
        clientId = getString(R.string.tidal_client_id);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new RedirectClient());
        setContentView(webView);

        Uri uri = Uri.parse(getString(stage ? R.string.tidal_stage_login_url : R.string.tidal_login_url)).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("code_challenge", challenge != null ? challenge : "")
                .appendQueryParameter("code_challenge_method", "S256")
                .build();
        webView.loadUrl(uri.toString());
    }

    private AuthController getAuthController() {
        Zone zone = DeviceManager.getInstance().getActiveDevice();
        // Null when there is no active zone; both callers then skip every controller call.
        return zone != null ? zone.getSelectorInfo().getAuthController() : null;
    }

    /**
     * Takes the result of the redirect: the authorization code goes to the receiver.
     *
     * @return true if the url is the redirect
     */
    boolean handleRedirect(String url) {
        // Prefix match: with redirect URI R, a load of R?code=abc matches and yields code abc,
        // while a TIDAL page URL returns false and the WebView loads it.
        if (url == null || !url.startsWith(redirectUri)) {
            return false;
        }
        String code = Uri.parse(url).getQueryParameter("code");
        AuthController auth = getAuthController();
        if (auth != null) {
            if (code != null) {
                auth.sendAuthorizationRequest(code, clientId, redirectUri);
                sent = true;
            } else {
                // A redirect that carries no code puts the controller back to NOP instead of
                // sending a request.
                auth.setState(AuthController.AuthState.NOP);
            }
        }
        // Finishes even when no controller exists, so the redirect target itself is never loaded.
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        AuthController auth = getAuthController();
        if (!sent && auth != null && auth.getState() == AuthController.AuthState.AUTHORIZE_EXEC) {
            auth.setState(AuthController.AuthState.NOP);
        }
        super.onDestroy();
    }

    private class RedirectClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL; false lets it navigate.
            return handleRedirect(url);
        }
    }
}
