/*
 * Handles a tap on the edit page's group selection bar by opening the group select dialog that the
 * page created when it was shown.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.view.View;

class DownListClickListener implements View.OnClickListener {
    /**
     * クリックされるグループ選択バー
     */
    final EditPage.GroupSelectHolder holder;
    final EditPage editPage;

    DownListClickListener(EditPage.GroupSelectHolder holder, EditPage editPage) {
        this.holder = holder;
        this.editPage = editPage;
    }

    @Override
    public void onClick(View v) {
        editPage.slotController.show();
    }
}
