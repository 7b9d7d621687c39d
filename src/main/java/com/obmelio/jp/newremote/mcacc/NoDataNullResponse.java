package com.obmelio.jp.newremote.mcacc;

/**
 * Private class to deliver the NO_DATA result in main thread.
 */
class NoDataNullResponse implements Runnable {
    final ResponseHandler handler;

    NoDataNullResponse(ResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Posted when the fetcher delivers a null response.
        this.handler.callback.onResult(CalibrationLoader.LoadStatus.NO_DATA, null);
    }
}
