/*
 * Forwards taps on a GroupVolumeView's setting icon to that view's settingListener, which must be
 * non-null at click time.
 */
package com.obmelio.jp.newremote.view.main.volume;

import android.view.View;

class SettingClickListener implements View.OnClickListener {

    final GroupVolumeView owner;

    SettingClickListener(GroupVolumeView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.settingListener.onSettingClick();
    }
}
