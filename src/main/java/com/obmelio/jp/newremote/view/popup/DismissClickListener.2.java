package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{
    final GoogleCastAppLinkPopup popup;
    
    DismissClickListener(GoogleCastAppLinkPopup popup)
    {
        this.popup = popup;
    }
    
    @Override
    public void onClick(View v)
    {
        popup.dismiss();
    }
}
