/*
 * Keeps one shared WebSetup wrapper and relays its setup and plug events to a single
 * ConnectionCallback. Callers run initialize to create the wrapper, then setCallback to register
 * this object as its listener. connectDirect hands the ssid and password to a background task that
 * tries the setup three times and reports the outcome through the callback. disconnect drops the
 * callback and closes the wrapper.
 */
package com.obmelio.jp.newremote.api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import remote.aux.WebSetup;

public class ConnectionManager implements ConnectionControl, WebSetup.StatusListener {

    private static ConnectionManager instance;
    private WebSetup manager;
    ConnectionCallback callback;

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        if (manager == null)
            manager = new WebSetup(context);
    }

    @Override
    public void setCallback(ConnectionCallback callback) {
        // Before initialize, the callback is discarded and no listener is registered.
        if (manager != null) {
            this.callback = callback;
            manager.addListener(this);
        }
    }

    class DirectConnectTask extends AsyncTask <String, Integer, Integer> {

        boolean connected;
        private final long timeoutMs = 2000;
        private final String ssid;
        private final String password;
        /**
         * Created with the task, so it binds to the Looper of the thread that constructs the task
         * in connectDirect, and the result is delivered on that thread.
         */
        private final Handler handler = new Handler();

        public DirectConnectTask(String ssid, String password) {
            this.ssid = ssid;
            this.password = password;
            this.connected = false;
        }

        @Override
        protected Integer doInBackground(String... ssids) {

            this.connected = false;
            // up to three attempts, pausing between them
            if (manager != null) {
                // connected turns true if any of the three sendSetup calls succeeds; later calls
                // still run after a success, so each run includes two 2000 ms pauses.
                if (manager.sendSetup(ssid, password))
                    connected = true;
                // if retry needed
                try {
                    Thread.sleep(timeoutMs);
                } catch (Exception e) {
                }
                if (manager != null) {
                    if (manager.sendSetup(ssid, password))
                        connected = true;
                    // if retry needed
                    try {
                        Thread.sleep(timeoutMs);
                    } catch (Exception e) {
                    }
                    if (manager != null) {
                        if (manager.sendSetup(ssid, password))
                            connected = true;
                    }
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.onResult(connected);
                }
            });
            return 0;
        }
    }

    @Override
    public boolean connectDirect(String ssid, String password) {

        if (manager == null) {
            if (callback != null) {
                // With no wrapper, the failure is reported on the caller's thread before returning
                // false.
                callback.onResult(false);
            }
            return false;
        }

        DirectConnectTask connectTask = new DirectConnectTask(ssid, password);
        connectTask.execute("directSelectSsid");
        return true;
    }

    @Override
    public boolean isBusy() {
        if( manager != null )
            return manager.isSessionRunning();
        return false;
    }

    @Override
    public void onPlugChanged(boolean connected) {
        if (callback != null) {
            // Only an unplug event is forwarded, as onFailure; a plug event is ignored.
            if (!connected) {
                callback.onFailure();
            }
        }
    }

    public void disconnect() {
        if (manager != null) {
            callback = null;
            manager.removeListener(this);
            manager.close();
        }
    }

    public void startDiscovery() {

        manager.open();
    }

    @Override
    public boolean isReady() {
        // Starting a session is a side effect of this check.
        return (manager != null) && manager.startSession();
    }

    @Override
    public boolean isConnected() {
        return  (manager != null) && manager.isPlugged();
    }
}
