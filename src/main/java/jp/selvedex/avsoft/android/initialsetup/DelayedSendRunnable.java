/*
 * Runs one second after ConnectDeviceHandler found no status object and feeds a reply line back
 * through notifyTcpReceive, the same route a device reply takes.
 */
package jp.selvedex.avsoft.android.initialsetup;

class DelayedSendRunnable implements Runnable {
  final ConnectDeviceHandler owner;
  final String prefix;

  DelayedSendRunnable(ConnectDeviceHandler connectdevicehandler, String s) {
    owner = connectdevicehandler;
    prefix = s;
  }

  @Override
  public void run() {
    // Without a device connection, answer the NAI query with a sample access point list.
    if (prefix.equals("NAI")) {
      // The prefix is written in front of the XML body; any prefix other than NAI produces no
      // reply at all.
      owner.bridge.activity.notifyTcpReceive((new StringBuilder(String.valueOf(prefix))).append("<nai>").append("  <aplist>").append("    <ap ssid=\"ssid1\" encryption=\"none\" />").append("    <ap ssid=\"ssid2\" encryption=\"wep\" />").append("    <ap ssid=\"ssid3\" encryption=\"wpa_psk\" />").append("    <ap ssid=\"THISISSSID\" encryption=\"wpa_psk\" />").append("  </aplist>").append("</nai>").toString());
    }
  }
}
