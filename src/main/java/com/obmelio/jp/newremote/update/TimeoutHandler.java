/*
 * Reads an HTTP response body into one string and posts it to the notice manager's handler as a
 * DeliverTextTask. A null response, or any exception while reading, posts a DeliverEmptyTask
 * instead.
 */
package com.obmelio.jp.newremote.update;

import com.obmelio.jp.newremote.util.HttpFetcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;

/** Reads the body of the update information and hands it to the listener on the main thread */
class TimeoutHandler implements HttpFetcher.ResponseListener {
    final NoticeManager manager;
    final NoticeManager.NoticeListener listener;

    TimeoutHandler(NoticeManager manager, NoticeManager.NoticeListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response != null) {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(response
                        .getEntity().getContent()));
                StringBuilder sb = new StringBuilder();
                // readLine strips line breaks and nothing adds them back, so a two-line body "a",
                // "b" arrives as "ab".
                for (String line = br.readLine(); line != null; line = br.readLine()) {
                    sb.append(line);
                }
                br.close();

                manager.handler.post(new DeliverTextTask(this, sb.toString()));
                // Returning here keeps the empty delivery below from following a text delivery.
                return;
            } catch (Exception e) {
                // reported as empty below
            }
        }
        manager.handler.post(new DeliverEmptyTask(this));
    }
}
