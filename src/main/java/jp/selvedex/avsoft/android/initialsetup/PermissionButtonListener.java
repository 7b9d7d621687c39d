/*
 * Click handler for the permission overlay's button: while the weakly held activity still exists,
 * it casts it to WebViewActivity and requests location permission.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.view.View;

class PermissionButtonListener implements View.OnClickListener {
    final SetupOverlay.PermissionOverlay overlay;

    PermissionButtonListener(SetupOverlay.PermissionOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View view) {
        if (overlay.getActivity() != null) {
            ((WebViewActivity) overlay.getActivity()).openWifiSettings();
        }
    }
}
