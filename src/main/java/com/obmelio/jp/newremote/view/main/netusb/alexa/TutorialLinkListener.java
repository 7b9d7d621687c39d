/*
 * When the first tutorial's no button is clicked, opens an external document, but only while the
 * zone has an Alexa callback set. The document address comes from a string resource chosen by the
 * receiver's brand: each of two known brands has its own resource, and any other brand gets a
 * third. The address is appended to an embedded Google Drive viewer URL and opened through a view
 * intent that is limited to the Chrome package and started from the page's activity.
 */
package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands;
import com.obmelio.pioneer.pioneerremote.R;

class TutorialLinkListener implements View.OnClickListener {
    final Tutorial1Page page;

    TutorialLinkListener(Tutorial1Page page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if(page.appState.getSelectorInfo().getAlexaCallback() != null) {

            // The three branches differ only in the string resource appended to the viewer
            // address.
            if (page.appState.getHost().getDeviceInfo().getBrand() == DeviceBrands.Brand.OBMELIO) {
                Uri webpageUri = Uri.parse("http://drive.google.com/viewerng/viewer?embedded=true&url=" + page.activityRef.get().getString(R.string.alexa_tsurl_o));
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpageUri);
                webIntent.setPackage("com.android.chrome");
                page.activityRef.get().startActivity(webIntent);
            }
            else if (page.appState.getHost().getDeviceInfo().getBrand() == DeviceBrands.Brand.PIONEER) {
                Uri webpageUri = Uri.parse("http://drive.google.com/viewerng/viewer?embedded=true&url=" + page.activityRef.get().getString(R.string.alexa_tsurl_p));
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpageUri);
                webIntent.setPackage("com.android.chrome");
                page.activityRef.get().startActivity(webIntent);
            }
            else {
                Uri webpageUri = Uri.parse("http://drive.google.com/viewerng/viewer?embedded=true&url=" + page.activityRef.get().getString(R.string.alexa_tsurl_i));
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpageUri);
                webIntent.setPackage("com.android.chrome");
                page.activityRef.get().startActivity(webIntent);
            }
        }
    }
}
