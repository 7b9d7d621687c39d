package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.view.View;
import android.widget.TextView;

/**
 * Listener for focus on the locale text box--used for displaying
 * a prompt where the "guide" would be.
 */
class NameFocusListener implements View.OnFocusChangeListener {
    final NameSelectPage owner;

    NameFocusListener(NameSelectPage owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The prompt shows only when focus is lost with an empty field. Any other change opens the
        // dropdown and hides the prompt.
        if ((!hasFocus) && owner.localeText.getText().length() <= 0)
            this.owner.localeGuide.setVisibility(View.VISIBLE);
        else {
            this.owner.showDropdown();
            this.owner.localeGuide.setVisibility(View.INVISIBLE);
        }
    }
}
