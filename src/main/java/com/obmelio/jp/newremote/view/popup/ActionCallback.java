package com.obmelio.jp.newremote.view.popup;

public interface PopupCallback {
    void onCallback();
}
