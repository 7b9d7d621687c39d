/*
 * Callback with a single no-argument action, onAction, that returns nothing.
 */
package com.obmelio.jp.newremote.view.popup;

public interface ActionCallback {
    void onAction();
}
