/*
 * Callback contract for panels in the main screen: it reports preset changes per connection type
 * and show or hide events, and it returns to the mini player. It also shows popups anchored to a
 * view, sets power state and requests refreshes.
 */
package com.obmelio.jp.newremote.view.main;

import android.view.View;

import com.obmelio.jp.newremote.app.deviceinfo.ConnectionType;
import com.obmelio.jp.newremote.view.popup.ActionCallback;
import com.obmelio.jp.newremote.view.popup.PopupBase;

public interface MainViewCallback {
    public void onPresetChanged(ConnectionType type);
    public void onShow();
    public void onHide();
    public void returnToMiniPlayer();
    public void showPopup(View anchor, PopupBase popup, ActionCallback callback);
    public void setPowerState(boolean on);

    public void refreshCurrentInput();
    public void onRefresh();
}
