/*
 * Entry point exposing command, device and connection services, app name and connect navigation.
 */
package com.obmelio.jp.newremote.api;

import android.app.Activity;

public interface RemoteFacade {
    String getAppName();
    DeviceProvider getDeviceProvider();
    CommandSink getCommandSink();
    boolean connect(Activity activity, boolean direct, String ssid);
    ConnectionControl getConnectionControl();
}
