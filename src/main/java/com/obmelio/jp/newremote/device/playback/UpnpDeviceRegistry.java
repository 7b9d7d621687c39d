/*
 * Holds one UPnP playback connection for the currently targeted Zone. switchTarget picks the zone,
 * tears down the previous connection and calls connectPlayer. connectPlayer looks up the host's
 * playback Device and builds a ConnectionManager over a NullUpnpControl for the default device, or
 * over a UpnpControlImpl for a UPnP device found by IP address. disconnect disposes the renderer
 * and control, stops discovery and notifies the host. init must run first, because upnpClient and
 * discovery are created there, and the registry listens to its zone so group changes reach the
 * renderer.
 */
package com.obmelio.jp.newremote.device.playback;

import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.browse.DefaultDevice;
import com.obmelio.jp.newremote.browse.NullUpnpControl;
import com.obmelio.jp.newremote.discovery.Device;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.upnp.UpnpAdvDevice;
import com.obmelio.jp.upnp.UpnpClient;
import com.obmelio.jp.upnp.UpnpControl;
import com.obmelio.jp.upnp.UpnpControlImpl;

/**
 * UPnP デバイス接続・切断・破棄に関わるクラス
 */
public class UpnpDeviceRegistry implements Zone.Listener {
    private static UpnpDeviceRegistry instance;
    private UpnpClient upnpClient;
    private ConnectionManager.ConnectionCallback listener;
    /**
     * Held by connectPlayer, switchTarget and detach around connection changes; disconnect does
     * not take it itself.
     */
    final Object lock = new Object();
    Zone target;
    UpnpControl control;
    private ConnectionManager renderer;
    private Discovery discovery;

    /**
     * UPnPクライアントのイベントを処理するためのdelegate
     */
    private UpnpClient.Delegate delegate = new DeviceDiscoveryListener(this);

    public ConnectionManager getRenderer() {
        return renderer;
    }
    @Override
    public void onReady(Zone zone) {
    }
    @Override
    public void onChanged(Zone zone, RemoteController.Change change) {
        // Forwards only group changes of the targeted zone while a renderer exists, and only when
        // the host now reports being grouped.
        if (zone == target && change == RemoteController.Change.GROUP && renderer != null
                && target.getRemoteControl().isGrouped()) {
            renderer.onGroupChanged();
        }
    }
    public static UpnpDeviceRegistry getInstance() {
        if (instance == null) {
            instance = new UpnpDeviceRegistry();
        }
        return instance;
    }

    private UpnpDeviceRegistry(){
    }

    /**
     * コールバックを登録しつつUPnPクライアントを初期化する
     */
    public void init(ConnectionManager.ConnectionCallback listener) {
        // Creates the client and discovery that every later call uses; until this runs, those
        // fields are null.
        this.listener = listener;
        upnpClient = new UpnpClient();
        upnpClient.addObserver(delegate);
        discovery = new Discovery();
    }

    /**
     * 操作対象のリモコンの再生デバイスに接続する
     */
    public boolean connectPlayer(RemoteController remote) {
        synchronized (lock) {
            // Only the current target's host connects. Any other remote, a host without a playback
            // Device, or a UPnP device not found by IP gives false.
            if (target != null && target.getHost() == remote) {
                Device playback = remote.getDevice();
                if (playback != null) {
                    // The default device is bound through connectLocal without starting UPnP.
                    if (DefaultDevice.isDefaultDevice(playback)) {
                        connectLocal(target);
                        return true;
                    } else {
                        // The result of startUpnp is not checked before the lookup, and a found
                        // device without a descriptor counts as not found.
                        startUpnp();
                        UpnpAdvDevice device = upnpClient.findDeviceByIpAddress(playback.getIpAddress());
                        if (device != null && device.descriptor() != null) {
                            connectDevice(device, target);
                            return true;
                        } else {
                            LogUtil.LogTags.upnpLogger.d("connectUpnp " + " device not found : " +
                                    playback.getIpAddress());
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * 操作対象のUPnPデバイスに接続する。
     * @param target
     */
    void connectDevice(UpnpAdvDevice target, Zone zone) {
        // Replaces control and renderer without disposing the old ones, so callers disconnect
        // first, as switchTarget does.
        discovery.prepare();
        control = new UpnpControlImpl(upnpClient, target);
        renderer = new ConnectionManager(control, discovery, listener, zone);
        LogUtil.LogTags.upnpLogger.d("connectUpnp " + " Device Connected!!");
        // A null zone still connects, but it gets no zone listener and no UPNP_RENDERER_DISCOVERED
        // notice.
        if (zone != null) {
            zone.addListener(this);
            zone.getHost().notifyChange(RemoteController.Change.UPNP_RENDERER_DISCOVERED);
        }
    }

    /**
     * 端末内蔵SpeakerをUPnPの対象として接続する
     */
    private void connectLocal(Zone zone) {
        control = new NullUpnpControl();
        renderer = new ConnectionManager(control, discovery, listener, zone);
        if (zone != null) {
            zone.addListener(this);
            zone.getHost().notifyChange(RemoteController.Change.UPNP_RENDERER_DISCOVERED);
        }
    }

    /**
     * 接続状態を切断する。
     */
    void disconnect(Zone zone) {
        // Read before teardown, so UPNP_RENDERER_LOST is sent only if a renderer existed; calling
        // disconnect twice sends it once.
        boolean clear = renderer != null;
        if (zone != null) {
            zone.removeListener(this);
        }
        if (renderer != null) {
            // Playback is stopped only when the host's playback service is THIS_DEVICE; for other
            // service types the renderer is disposed without stop.
            if (zone != null && zone.getHost().getPlaybackControl().getServiceType() == ServiceType.THIS_DEVICE) {
                renderer.stop();
            }
            renderer.dispose();
            renderer = null;
        }
        if (control != null) {
            control.dispose();
            control = null;
        }
        // Discovery is stopped but kept, since connectDevice calls prepare on the same object for
        // the next connection.
        if (discovery != null) {
            discovery.stop();
        }
        if (clear && zone != null) {
            zone.getHost().notifyChange(RemoteController.Change.UPNP_RENDERER_LOST);
        }
    }

    /**
     * 操作対象のリモコンであれば接続を切断する
     */
    public void detach(RemoteController remote) {
        // Target stays set, but renderer becomes null, so getRendererFor returns null afterwards.
        if (target != null && target.getHost() == remote) {
            synchronized (lock) {
                disconnect(target);
            }
        }
    }

    /**
     * 操作対象のリモコンであれば、そのrendererを返す
     */
    public ConnectionManager getRendererFor(RemoteController remote) {
        if (target != null && target.getHost() == remote) {
            return renderer;
        }
        return null;
    }

    /**
     * 操作対象のZoneを設定する
     */
    public void switchTarget(Zone zone) {
        synchronized (lock) {
            // Switching between zones of the same host keeps the connection and leaves target
            // unchanged. Only a different host resets menu navigation, disconnects and connects
            // again.
            if (target != zone) {
                if (target == null || target.getHost() != zone.getHost()) {
                    MenuNavigator.getInstance().reset();
                    disconnect(target);
                    target = zone;
                    connectPlayer(target.getHost());
                }
            }
        }
    }

    /**
     * 対象がまだ接続していなければ、接続処理を実行。
     */
    public boolean ensureConnected(RemoteController remote) {
        // Judged by control alone, so an existing control returns true even if remote is not the
        // target.
        if (control == null) {
            return connectPlayer(remote);
        }
        return true;
    }

    /**
     * デバイスの探索を停止する。
     */
    public final void stopDiscovery() {
        upnpClient.stopDiscovery();
    }

    /**
     * UPnPクライアントを起動し、探索を開始する
     */
    public final boolean startUpnp() {
        // The search address is read from settings on each start, and discovery begins only if the
        // client started.
        upnpClient.setSearchAddress(SettingsStore.getInstance().getUpnpSearchAddress());
        if (upnpClient.start()) {
            upnpClient.startDiscovery();
            return true;
        }
        return false;
    }

    /**
     * UPnPクライアントを停止する
     */
    public final void stopUpnp () {
        upnpClient.stop();
    }

    /**
     * 接続中かどうか
     */
    public boolean isConnecting(RemoteController remote) {
        // True only for the targeted host while a control exists and reports that it is
        // connecting.
        return target != null && target.getHost() == remote
                && control != null && control.isConnecting();
    }
}
