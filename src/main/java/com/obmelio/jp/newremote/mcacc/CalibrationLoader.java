package com.obmelio.jp.newremote.mcacc;

import android.os.Handler;

import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.audio.ServerRegistry;
import com.obmelio.jp.newremote.browse.DefaultDevice;
import com.obmelio.jp.newremote.util.HttpFetcher;

/**
 * Loader for MCACC calibration data from latest.mcacc files.
 */
public class CalibrationLoader {
    public enum LoadStatus {
        SUCCESS,
        NO_DATA,
        FAILED,
    }

    public interface LoadCallback {
        void onResult(LoadStatus status, CalibrationData data);
    }

    // Main thread handler for callback
    Handler mainHandler = new Handler();
    // HTTP class to load the file from the device.
    private HttpFetcher httpClient;
    // The current audio settings which hold the current device
    private final AudioSettings device;
    // Data if set
    CalibrationData data;

    /**
     * mainHandler is bound to the thread that constructs the loader, so construct it on the main
     * thread.
     */
    public CalibrationLoader(AudioSettings device) {
        httpClient = new HttpFetcher();
        this.device = device;
        this.data = null;
    }

    /**
     * Fetch the latest.mcacc file
     *
     * @param url      URL address
     * @param callback call result
     */
    private void fetch(String url, LoadCallback callback) {
        this.httpClient.fetch(url, "text/*", new ResponseHandler(this, callback));
    }

    /**
     * Get the data if read.
     * @return the data if read, else null
     */
    public CalibrationData getData() {
        return this.data;
    }

    /**
     * Load the data
     * @param callback call result
     */
    public void load(LoadCallback callback) {
        // Without a reload the already loaded data is reported
        if (!this.device.isPhaseInverted()) {
            // This branch calls back synchronously on the caller's thread. A reload happens only
            // when isPhaseInverted() is true.
            if (this.data != null) {
                // Report the old data as successful loaded data
                callback.onResult(LoadStatus.SUCCESS, this.data);
            } else {
                // No preloaded data then we report NO_DATA
                callback.onResult(LoadStatus.NO_DATA, null);
            }
            return;
        }
        // Reset the data
        this.data = null;
        // The default device reads the file locally, any other device is fetched over HTTP
        LoadStatus status;
        // data was cleared first, so getData() returns null while loading and after any failure.
        // The local path reports synchronously, the HTTP path later through mainHandler.
        if (DefaultDevice.isDefaultDevice(device.getHost().getDevice())) {
            // A missing file gives NO_DATA. A file the parser rejects gives FAILED.
            byte[] bytes = ServerRegistry.getInstance().readFile("latest.mcacc");
            if (bytes != null) {
                // Parse data
                CalibrationData data = (new McaccParser()).parse(bytes);
                if (data != null) {
                    this.data = data;
                    callback.onResult(LoadStatus.SUCCESS, data);
                    return;
                }
                status = LoadStatus.FAILED;
            } else {
                status = LoadStatus.NO_DATA;
            }
            callback.onResult(status, null);
        } else {
            // Reached through ResultForwarder. DeliverResult stores the parsed data on the loader
            // before the outer callback runs.
            this.fetch(String.format("http://%s/mcacc/latest.mcacc",
                    this.device.getHost().getDevice().getIpAddress()),
                    new ResultForwarder(this, callback));
        }
    }
}
