/*
 * Callback that builds the app-link popup with the header bar's right button and shows it through
 * the fragment's showPopup, using a no-op completion callback.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.popup.GoogleCastAppLinkPopup;

class DialogLauncher implements PlayerFragment.Callback {
    final PlayerFragment owner;

    DialogLauncher(PlayerFragment owner) {
        this.owner = owner;
    }


    @Override
    public void onAction() {
        GoogleCastAppLinkPopup cast = new GoogleCastAppLinkPopup(owner.getActivity(), owner.headerBar.getRightButton());
        owner.showPopup(cast, new EmptyCallback(this));
    }
}
