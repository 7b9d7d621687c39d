/*
 * Click handler that marks its ButtonItem selected and then passes the item's URL to the owning
 * PopupBuilder's listener; when that listener is null, the item is still marked selected.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

import com.obmelio.jp.newremote.b.layout.ButtonItem;

class ZoneItemClickListener implements View.OnClickListener {
    final PopupBuilder owner;
    final ButtonItem item;

    ZoneItemClickListener(PopupBuilder owner, ButtonItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        item.setSelected( true );

        if (owner.listener != null)
        {
            owner.listener.onValue( item.getUrl() );
        }
    }
}
