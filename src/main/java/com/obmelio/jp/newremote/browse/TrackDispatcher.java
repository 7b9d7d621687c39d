/*
 * Runnable, started on its own thread by ServerListLoader.start2, that publishes each of the
 * loader's entries in list order through publishDevice.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.discovery.Device;

/**
 * ローダーの全エントリを通知する
 */
class TrackDispatcher implements Runnable {
    final ServerListLoader loader;

    TrackDispatcher(ServerListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        for (Device device : loader.entries)
            loader.publishDevice(device);
    }
}
