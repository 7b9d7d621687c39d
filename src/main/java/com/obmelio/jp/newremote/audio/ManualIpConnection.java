/*
 * Makes a remote connection to a device rebuilt from saved bytes and reports the outcome to one
 * optional StatusListener. connect starts a real connection only when DeviceManager has no device
 * for this group, and it registers DeviceManager as a listener first. If such a device exists,
 * connect reports ACTIVE at once. The success and failure callbacks pass ACTIVE, DISCONNECTED or
 * ERROR to the listener.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.discovery.Device;
import com.obmelio.jp.newremote.discovery.RegisteredDevice;
import com.obmelio.jp.newremote.util.LogUtil.LogTags;

public class ManualIpConnection extends RemoteController {
   private ManualIpConnection.StatusListener listener;

   private ManualIpConnection(Device device, ManualIpConnection.StatusListener statusListener) {
      super(device);
      this.listener = statusListener;
   }

   /**
    * Returns null instead of a connection when the bytes do not yield a device.
    */
   public static ManualIpConnection fromBytes(byte[] data, ManualIpConnection.StatusListener statusListener) {
      RegisteredDevice device = RegisteredDevice.fromBytes(data);
      return device == null?null:new ManualIpConnection(device, statusListener);
   }

   public void clearListener() {
      this.listener = null;
   }

   @Override
   protected void onConnectFailure(ConnectResult result) {
      LogTags.dbgLogger.log("MANUAL IP  CONNECTION FAILED");
      // Removes the registration that connect made before it reports the failure.
      this.removeListener(DeviceManager.getInstance());
      // The field is read once into a local, so a clearListener call between the check and the
      // call cannot produce a call on null.
      ManualIpConnection.StatusListener listener = this.listener;
      if(listener != null) {
         listener.onStatusChanged(this, RemoteConnection.ConnectionState.ERROR);
      }

   }

   @Override
   protected void onConnected() {
      LogTags.dbgLogger.log("MANUAL IP  CONNECTED");
      super.onConnected();
      RemoteConnection.ConnectionState state = this.getState();
      // Only an ACTIVE state after the base handling counts as success and marks the connection as
      // discovered.
      if(state == RemoteConnection.ConnectionState.ACTIVE) {
         this.discovered = true;
         ManualIpConnection.StatusListener listener = this.listener;
         if(listener != null) {
            listener.onStatusChanged(this, RemoteConnection.ConnectionState.ACTIVE);
         }
      } else {
         ManualIpConnection.StatusListener listener = this.listener;
         if(listener != null) {
            listener.onStatusChanged(this, RemoteConnection.ConnectionState.DISCONNECTED);
         }
      }

   }

   public void connect() {
      if(DeviceManager.getInstance().findDeviceSync(this.getGroup()) == null) {
         this.addListener(DeviceManager.getInstance());
         super.startConnect();
      } else if(this.listener != null) {
         LogTags.dbgLogger.log("MANUAL IP ALREADY ACTIVE");
         this.listener.onStatusChanged(this, RemoteConnection.ConnectionState.ACTIVE);
      }

   }

   public interface StatusListener {
      void onStatusChanged(RemoteConnection connection, RemoteConnection.ConnectionState state);
   }
}
