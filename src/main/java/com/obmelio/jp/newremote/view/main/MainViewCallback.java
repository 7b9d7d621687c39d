package com.obmelio.jp.newremote.view.main;

import android.view.View;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoItem;
import com.obmelio.jp.newremote.view.popup.ActionCallback;
import com.obmelio.jp.newremote.view.popup.PopupBase;

public interface MainViewCallback {
    public void onPresetChanged(DeviceInfoItem type);
    public void onShow();
    public void onHide();
    public void onUpdate();
    public void onShowPopup(View anchor, PopupBase popup, ActionCallback callback);
    public void setPowerState(boolean on);

    public void onReset();
    public void onRefresh();
}
