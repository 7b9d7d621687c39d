/*
 * On click, calls the owning shortcut cell's launchActivity.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class ItemRefreshClick implements View.OnClickListener {

    final AudioSettingsView.ShortcutCell owner;

    ItemRefreshClick(final AudioSettingsView.ShortcutCell owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        owner.launchActivity();
    }
}
