/*
 * Routes calls from page script to native handlers by method name. Each handler is an inner class
 * bound to this host. dispatchNative scans the table, runs the first handler whose name matches,
 * and sends its non-null result back under the same callback id. A handler that returns null must
 * reply later on its own through respondToJs, as the HTTP handler does from its background task.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class BridgeHost extends JavascriptDriver {

   final BridgeHandler[] methods;
   final WebViewActivity activity;

   BridgeHost(final WebViewActivity activity) {
      // Handlers receive this before activity is assigned below, so their constructors must not
      // read activity; it is only usable once invoke runs. Table order matters only for duplicate
      // names, since lookup stops at the first match.
      methods = new BridgeHandler[] {
         new DeviceExistsHandler(this, "supportRequest"),
         new PropertyExistsHandler(this, "getProperty"),
         new ConsoleLogHandler(this, "log"),
         new OrientationChangeHandler(this, "test.triggerOrientation"),
         new SetTitleHandler(this, "test.triggerCurrentSsid"),
         new ReloadPageHandler(this, "test.triggerAuxDisconnect"),
         new EmptyReplyHandlerC(this, "fs.exists"),
         new EmptyReplyHandlerD(this, "fs.remove"),
         new EmptyReplyHandlerE(this, "fs.rename"),
         new ReadAssetMethod(this, "fs.read"),
         new HttpGetMethod(this, "http.get"),
         new NullResponseHandler(this, "http.zip"),
         new UnresolvedErrorHandler(this, "resolveModule"),
         new EmptyResponseHandler(this, "ssdp.start"),
         new EmptyResultHandler(this, "ssdp.stop"),
         new EmptyReplyHandler(this, "ssdp.search"),
         new TrueResultHandler(this, "tcp.connect"),
         new ConfirmedResultHandler(this, "tcp.disconnect"),
         new ConnectDeviceHandler(this, "tcp.send"),
         new ServiceReadyHandler(this, "device.search"),
         new HostReachableHandler(this, "device.isConnected"),
         new HostVisibleHandler(this, "device.remove"),
         new DeviceListHandler(this, "device.getDevice"),
         new DeviceConnectedHandler(this, "aux.isConnected"),
         new ConnectionStatusHandler(this, "aux.start"),
         new DisabledFeatureHandler(this, "aux.ssidList"),
         new UnsupportedFeatureHandler(this, "aux.selectSsid"),
         new ConnectWifiHandler(this, "aux.directSelectSsid"),
         new PermissionCheckHandler(this, "aux.finish"),
         new BlankReplyHandler(this, "external.hasInstalledIcontrolav5"),
         new IdleHandler(this, "external.hasInstalledControlapp"),
         new VoidCommandHandler(this, "external.installIcontrolav5"),
         new NullCommandHandler(this, "external.installControlapp"),
         new PassiveHandler(this, "external.launchIcontrolav5"),
         new EmptyReplyHandlerA(this, "external.launchControlapp"),
         new EmptyReplyHandlerB(this, "external.launchSubBrowser"),
         new OpenUrlHandler(this, "external.launchBrowser"),
         new CloseScreenHandler(this, "external.launchScreen"),
         new ScreenStepHandler(this, "external.launchPermission"),
         new OpenWifiSettingsHandler(this, "android.launchWifiSetting"),
         new ConnectSsidHandler(this, "android.connectAccessPoint"),
         new StartWifiScanHandler(this, "android.scanAccessPoint"),
         new FinishActivityHandler(this, "android.finishActivity")
      };
      this.activity = activity;
   }

   /**
    * Linear scan over the table; a name that matches no handler gets no reply at all.
    */
   @Override
   protected final void dispatchNative(
      String callbackId, String methodName, JSONObject payload
   ) {

      for (final BridgeHandler method : methods) {

         if (method.matches(methodName)) {

            final JSONObject response =
               method.invoke(callbackId, methodName, payload);
            // Null means the handler answers asynchronously or not at all, so nothing is sent
            // here.
            if (response != null) {

               respondToJs(callbackId, response);

            }
            // Stopping here means a second handler registered under the same name is never
            // reached.
            return;

         }

      }

   }

   /**
    * Non-static inner class, so every handler carries a reference to its host; subclasses in other
    * files must call host.super(name) to supply it.
    */
   abstract class BridgeHandler {

      final String name;

      abstract JSONObject invoke(
         String callbackId, String methodName, JSONObject payload
      );

      BridgeHandler(String name0) {

         name = name0;

      }

      public final boolean matches(String name0) {

         return name.equals(name0);

      }

   }

}
