/*
 * DeviceDiscovery variant that, instead of searching, builds one DefaultDevice per key of the
 * ServerRegistry server map at construction. On start2 it publishes them on a new thread through
 * TrackDispatcher. The running flag keeps a second start2 from starting another thread. stop only
 * clears that flag, and clearDevices and restartTimer both go through stop.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.audio.ServerRegistry;
import com.obmelio.jp.newremote.discovery.Device;
import com.obmelio.jp.newremote.discovery.DeviceDiscovery;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * サーバーリストの読み込み
 * 登録済みサーバーからアイテムを生成し、別スレッドで通知する。
 */
public class ServerListLoader extends DeviceDiscovery {
    final List<Device> entries = new ArrayList<>();

    private ServerListLoader(Listener listener) {
        super(listener, false);

        // Only the map keys are used. The list is filled once here, so servers registered later
        // are not seen by this instance.
        for (Map.Entry<String, String> server : ServerRegistry.getInstance().getServers().entrySet())
            entries.add(new DefaultDevice(server.getKey()));
    }

    public static ServerListLoader create(Listener listener) {
        return new ServerListLoader(listener);
    }

    @Override
    public boolean start2(int timeout) {
        // The timeout argument is unused, and start2 returns true whether or not a thread was
        // started.
        if (!running) {
            running = true;
            new Thread(new TrackDispatcher(this)).start();
        }
        return true;
    }

    @Override
    public void clearDevices() {
        stop();
    }

    @Override
    public void restartTimer() {
        stop();
        startDefault();
    }

    @Override
    public void stop() {
        // Clearing the flag does not halt a dispatch already in progress; TrackDispatcher still
        // publishes every entry.
        running = false;
    }
}
