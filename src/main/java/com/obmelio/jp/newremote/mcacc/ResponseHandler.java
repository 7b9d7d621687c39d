package com.obmelio.jp.newremote.mcacc;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import org.apache.http.HttpResponse;

import com.obmelio.jp.newremote.util.HttpFetcher;

/**
 * Private class to handle the callback of responses from the server.
 * Outer class uses this handler to load the data from remote system using HTTP streams.
 */
class ResponseHandler implements HttpFetcher.ResponseListener {
    final CalibrationLoader loader;
    final CalibrationLoader.LoadCallback callback;

    /**
     * Constructor
     *
     * @param loader   main loader
     * @param callback outer callback to call after loading and storing the data
     */
    ResponseHandler(CalibrationLoader loader, CalibrationLoader.LoadCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    /**
     * Called when receiving a HTTP response
     *
     * @param response HTTP response
     */
    @Override
    public void onResponse(HttpResponse response) {
        // If NO response then report NO_DATA
        if (response != null) {
            // Every outcome is posted to mainHandler, so the callback always runs on the loader's
            // handler thread.
            try {
                // Get response result and convert to byte[]
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] tmpBytes = new byte[1];
                // A response without an entity throws here and is caught, giving NO_DATA.
                DataInputStream in = new DataInputStream(response.getEntity().getContent());

                // Reads one byte per call until read() returns -1. Writing the whole one-byte
                // buffer matches what was read.
                while (in.read(tmpBytes) > 0) {
                    bos.write(tmpBytes);
                }

                // Close streams
                bos.close();
                in.close();

                byte[] rawBytes = bos.toByteArray();
                // A null result from the parser becomes FAILED in DeliverResult. A thrown parse
                // error becomes NO_DATA.
                CalibrationData data = (new McaccParser()).parse(rawBytes);
                // Return the result on main thread
                this.loader.mainHandler.post(new DeliverResult(this, data));
            } catch (Exception e) {
                // Can be connection lost, error in parsing ...
                this.loader.mainHandler.post(new NoDataAfterException(this));
            }
        } else {
            this.loader.mainHandler.post(new NoDataNullResponse(this));
        }
    }
}
