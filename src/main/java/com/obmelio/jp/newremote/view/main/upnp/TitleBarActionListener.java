/*
 * Routes title bar actions to the fragment: the left button goes back one level through onRefresh,
 * the right button does nothing, and a title tap opens the selector page.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import com.obmelio.jp.newremote.view.main.MainActivity;

class TitleBarActionListener implements UpnpTitleCell.TitleListener {
    @Override
    public void onLeftClick() {
        owner.onRefresh();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onTitleClick() {
        /* メニューを表示
         */
        if (owner.getActivity() != null) {
            // Reached only while the fragment is attached, since getActivity() returns null
            // otherwise.
            MainActivity mainActivity = (MainActivity) owner.getActivity();
            mainActivity.showSelectorPage();
        }
    }
    final UpnpRendererFragment owner;
    TitleBarActionListener(UpnpRendererFragment owner) {
        this.owner = owner;
    }

}
