/*
 * Each delete tap removes the key pad popup's entry at its last index; taps do nothing while its
 * count is zero.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class KeyPadDeleteListener implements View.OnClickListener
{
    final KeyPadPopup popup;
    
    KeyPadDeleteListener(KeyPadPopup popup)
    {
        this.popup = popup;
    }
    
    @Override
    public void onClick(View v)
    {
        if (popup.count > 0)
        {
            int position = popup.getLastIndex();
            popup.removeAt(position);
        }
    }
}
