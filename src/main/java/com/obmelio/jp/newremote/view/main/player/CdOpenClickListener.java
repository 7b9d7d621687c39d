/*
 * Click handler that asks its SeekController to open the disc through openDisc; the tapped view is
 * not examined.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class CdOpenClickListener implements View.OnClickListener {
    final SeekController host;

    CdOpenClickListener(SeekController host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.openDisc();
    }
}
