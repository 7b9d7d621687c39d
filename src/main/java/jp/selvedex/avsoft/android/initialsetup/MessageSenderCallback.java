/*
 * Result listener registered per MAC by ConnectDeviceHandler; it joins each result's two strings
 * in order and pushes the joined line to the page through notifyTcpReceive.
 */
package jp.selvedex.avsoft.android.initialsetup;

import com.obmelio.jp.newremote.api.ResultListener;

class MessageSenderCallback implements ResultListener {
  final ConnectDeviceHandler owner;

  MessageSenderCallback(ConnectDeviceHandler connectdevicehandler) {
    owner = connectdevicehandler;
  }

  @Override
  public void onResult(String s, String s1) {
    owner.bridge.activity.notifyTcpReceive((new StringBuilder(String.valueOf(s))).append(s1).toString());
  }
}
