/*
 * Delivers a parse result on the loader's main-thread handler: non-null data is reported as
 * SUCCESS, and null is reported as FAILED.
 */
package com.obmelio.jp.newremote.mcacc;

/**
 * Private class to deliver the parsed result in main thread.
 */
class DeliverResult implements Runnable {
    final ResponseHandler handler;
    final CalibrationData data;

    DeliverResult(ResponseHandler handler, CalibrationData data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run() {
        if (this.data != null) {
            // Stored before the callback runs, so later load calls that skip reloading report this
            // data as SUCCESS.
            this.handler.loader.data = this.data;
            this.handler.callback.onResult(CalibrationLoader.LoadStatus.SUCCESS, this.data);
        } else {
            this.handler.callback.onResult(CalibrationLoader.LoadStatus.FAILED, null);
        }
    }
}
