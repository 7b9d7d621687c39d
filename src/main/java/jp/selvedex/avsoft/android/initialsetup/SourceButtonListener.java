/*
 * Click handler for the source overlay's button: while the weakly held activity still exists, it
 * casts it to WebViewActivity and opens location settings.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.view.View;

class SourceButtonListener implements View.OnClickListener {
    final SetupOverlay.SourceOverlay overlay;
    SourceButtonListener(SetupOverlay.SourceOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View view) {
        if (overlay.getActivity() != null) {
            ((WebViewActivity)overlay.getActivity()).openLocationSettings();
        }
    }
}
