/*
 * Layout callback that scrolls the list so position 1, counting header views, sits at the top,
 * offset by the display density truncated to an int (2.75 gives 2 px). It then shows the search
 * header.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

import com.obmelio.jp.newremote.view.ExternalAppUtils.LayoutCallback;

class ListLoadedCallback implements LayoutCallback {

    /**
     * イベント処理の他クラスの処理を呼び出すため
     */
    final NetUsbListView owner;

    ListLoadedCallback(final NetUsbListView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onLaidOut() {

        // 位置1の項目を表示の先頭にする
        owner.listView.setSelectionFromTop(1, (int) owner.getContext().getResources().getDisplayMetrics().density);
        owner.searchCell.setVisibility(View.VISIBLE);
    }
}
