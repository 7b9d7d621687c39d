/*
 * Receives a direct connect's outcome and notice of a lost plug.
 */
package com.obmelio.jp.newremote.api;

public interface ConnectionCallback {
    public void onResult(boolean success);
    public void onFailure();
}
