package com.obmelio.jp.newremote.view.main.netusb.alexa;

/**
 * Callback from click in dropdown Locale to reflect the choice
 * since the Locale itself is a code not a human-readable name.
 */
class NameSelectedCallback implements NameSelectPage.LocaleCell.LocaleCallback {
    final NameSelectPage owner;

    NameSelectedCallback(NameSelectPage owner) {
        this.owner = owner;
    }

    @Override
    public void onLocaleSelected(String locale) {
        // Stores the locale code, not the display name, then closes the dropdown and keyboard
        // before the page updates.
        this.owner.locale = locale;
        this.owner.hideDropdown();
        this.owner.hideKeyboard();
        this.owner.onReady();
    }
}
