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
        if (owner.j() != null) {
            MainActivity mainActivity = (MainActivity) owner.j();
            mainActivity.showMenu();
        }
    }
    final UpnpRendererFragment owner;
    TitleBarActionListener(UpnpRendererFragment owner) {
        this.owner = owner;
    }

}
