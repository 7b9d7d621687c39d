/*
 * Reads an HTTP response body for ContentLoader and posts the next step onto the loader's handler.
 * The text goes to the load step on success, a clear step runs when reading throws, and a retry
 * step runs when the response is null.
 */
package com.obmelio.jp.newremote.library;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;

import com.obmelio.jp.newremote.util.HttpFetcher.ResponseListener;

class ResponseHandler implements ResponseListener {
    ResponseHandler(ContentLoader client_, ContentLoader.ContentCallback callback_, String requestUrl_) {
        client = client_;
        callback = callback_;
        url = requestUrl_;
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response != null) {
            try {
                String line;
                BufferedReader reader
                        = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuilder content = new StringBuilder();
                // readLine drops the line breaks, so the lines are joined into one string without
                // separators.
                while ((line = reader.readLine()) != null) {
                    content.append(line);
                }
                reader.close();
                
                client.handler.post(new LoadImageRunnable(this, content.toString()));
            } catch (Exception e) {
                client.handler.post(new ClearRunnable(this));
            }
        }
        else {
            // A null response goes to the retry path rather than straight to the clear path.
            client.handler.post(new RetryRunnable(this));
        }
    }
    
    final ContentLoader client;
    final ContentLoader.ContentCallback callback;
    final String url;
}
