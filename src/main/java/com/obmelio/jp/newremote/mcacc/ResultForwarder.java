package com.obmelio.jp.newremote.mcacc;

/**
 * Private class to forward the load result to the outer callback.
 */
class ResultForwarder implements CalibrationLoader.LoadCallback {
    final CalibrationLoader loader;
    final CalibrationLoader.LoadCallback callback;

    /**
     * Constructor
     *
     * @param loader   main loader
     * @param callback outer callback to forward the result to
     */
    ResultForwarder(CalibrationLoader loader, CalibrationLoader.LoadCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    /**
     * Called when receiving a load result
     *
     * @param status fetch status
     * @param data   parsed data
     */
    @Override
    public void onResult(CalibrationLoader.LoadStatus status, CalibrationData data) {
        // Status and data are passed through unchanged. DeliverResult has already stored the data
        // on the loader before this runs.
        this.callback.onResult(status, data);
    }
}
