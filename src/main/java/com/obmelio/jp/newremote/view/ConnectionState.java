/*
 * Holds one process-wide record of the current connection: its source, whether it is connected,
 * the device service and connection details, a selected index and a switching flag. Callers write
 * fields one at a time through setters and read them back through getters. Both reset and clear
 * return every field to its empty value.
 */
package com.obmelio.jp.newremote.view;

import com.obmelio.jp.newremote.app.deviceinfo.ConnectionType;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;

public class ConnectionState {
    public enum Source {
        NONE,
        UPNP,
        NET,
        USB,
        FUNCTIONS,
    }

    /**
     * Created eagerly, so getInstance never returns null and all callers share the same fields.
     */
    private static ConnectionState instance = new ConnectionState();

    private Source source;
    private boolean connected;

    private ServiceType deviceInfo;

    private ConnectionType deviceDetail;
    /**
     * Boxed so that null can mean no selection, distinct from index 0.
     */
    private Integer selectedIndex;

    private boolean switching;

    public static ConnectionState getInstance() {
        return instance;
    }

    private ConnectionState() {

    }

    /**
     * After a reset, getSource returns null rather than Source.NONE, so a comparison against NONE
     * does not match.
     */
    public void reset() {
        source = null;
        connected = false;
        deviceInfo = null;
        deviceDetail = null;
        selectedIndex = null;
        switching = false;
    }

    public void setDeviceInfo(ServiceType deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceDetail(ConnectionType deviceDetail) {
        this.deviceDetail = deviceDetail;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public void setSelectedIndex(Integer index) {
        this.selectedIndex = index;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setSwitching(boolean value) {
        this.switching = value;
    }

    public boolean isConnected() {
        return connected;
    }

    public void clear() {
        reset();
    }

    public Source getSource() {
        return source;
    }

    public ConnectionType getDeviceDetail() {
        return deviceDetail;
    }

    public Integer getSelectedIndex() {
        return selectedIndex;
    }

    public ServiceType getDeviceInfo() {
        return deviceInfo;
    }
}
