/*
 * On click, opens the URL fixed at construction through the popup's activity and then dismisses
 * that popup.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

import com.obmelio.jp.newremote.view.ExternalAppUtils;

class OpenUrlClickListener implements View.OnClickListener
{
    final GoogleCastAppLinkPopup popup;
    final String url;
    
    OpenUrlClickListener(GoogleCastAppLinkPopup popup, String url)
    {
        this.popup = popup;
        this.url = url;
    }
    
    @Override
    public void onClick(View v)
    {
        ExternalAppUtils.openUrl(popup.activity, url);
        popup.dismiss();
    }
}
