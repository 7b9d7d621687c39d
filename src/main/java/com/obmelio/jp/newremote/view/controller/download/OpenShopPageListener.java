package com.obmelio.jp.newremote.view.controller.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Opens a page of the music shop's web site (login, my page, top) in the browser.
 */
class OpenShopPageListener implements View.OnClickListener {
    final WeakReference<Activity> activityRef;
    final String url;

    OpenShopPageListener(WeakReference<Activity> activityRef, String url) {
        this.activityRef = activityRef;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
