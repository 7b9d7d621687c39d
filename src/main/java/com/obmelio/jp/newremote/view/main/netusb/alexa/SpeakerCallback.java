package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.view.View;

import com.obmelio.jp.newremote.alexa.Preferences;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * Runs when the animation finishes: hides the dropdown, stores the
 * chosen locale and fills in the default speaker name.
 */
class SpeakerCallback implements ViewAnimator.FinishListener {
    final NameSelectPage owner;

    SpeakerCallback(NameSelectPage owner) {
        this.owner = owner;
    }

    @Override
    public void onFinished(boolean isOk) {
        // GONE rather than INVISIBLE, so the dropdown gives up its space once the animation ends.
        this.owner.dropdownList.setVisibility(View.GONE);

        Preferences prefs = this.owner.appState.getHost().getReceiverControl();

        prefs.setLocale(this.owner.locale);
        // The locale is stored before the default name is read from the preferences. Any name
        // typed earlier is replaced.
        this.owner.friendlyNameEdit.setText(prefs.getTutorialMessage(R.string.speaker));
    }
}
