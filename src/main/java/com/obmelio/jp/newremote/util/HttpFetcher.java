/*
 * Runs HTTP GET requests on AsyncTask's thread pool and reports each outcome through a completion
 * callback, keeping every started task in a shared list so they can all be cancelled together.
 * fetch wraps the caller's listener, registers the task under the list's lock, then starts it.
 * Each task builds its own client and delivers either the status-200 response or null.
 */
package com.obmelio.jp.newremote.util;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.params.CoreProtocolPNames;

public class HttpFetcher {

    final ArrayList<FetchTask> tasks = new ArrayList<FetchTask>();

    public void cancelAll() {
        ArrayList<FetchTask> copy;
        // Copying and clearing under the lock, then cancelling outside it, keeps cancel(true),
        // which may interrupt worker threads, from running while fetch waits on the same lock.
        synchronized (tasks) {
            copy = new ArrayList<FetchTask>(tasks);
            tasks.clear();
        }

        for (FetchTask task : copy)
            task.cancel(true);

    }

    public void fetch(String url, String accept, ResponseListener listener) {

        AsyncTask<String, Integer, Integer> task;
        task = new FetchTask(url, accept, new ResponseForwarder(this, listener));

        // The task is registered before it starts, so a cancelAll called right after fetch still
        // reaches it.
        synchronized (tasks) {
            tasks.add((FetchTask) task);
        }

        // The url argument goes unused; doInBackground reads the url field instead.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    public static interface ResponseListener {
        public void onResponse(HttpResponse response);
    }

    interface TaskCompletionListener {
        public void onTaskComplete(FetchTask from, HttpResponse response);
    }

    class FetchTask extends AsyncTask<String, Integer, Integer> {

        private String url;
        private String accept;
        private TaskCompletionListener callback;

        public FetchTask(String url, String accept, TaskCompletionListener cb) {
            this.url = url;
            this.accept = accept;
            callback = cb;
        }

        @Override
        protected Integer doInBackground(String... args) {

            // A fresh client per request is closed in finally, whatever the outcome.
            CloseableHttpClient client = HttpClients.custom().setUserAgent(System.getProperty("http.agent")).build();
            HttpGet request = new HttpGet(url);
            HttpResponse response;
            int status;

            request.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

            if (accept != null) {
                request.addHeader("Accept", accept);
            }

            boolean result = false;
            try {
                response = client.execute(request);
                status = response.getStatusLine().getStatusCode();
                // A 404, for example, leaves result false, so finally reports null; a 200 that
                // arrives after cancel is not delivered.
                if (status == 200 && !isCancelled()) {
                    result = true;
                    callback.onTaskComplete(this, response);
                }
                // The body is consumed after the callback returns, so the listener must read it
                // inside onTaskComplete.
                response.getEntity().consumeContent();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                HttpClientUtils.closeQuietly(client);
                // Failures and exceptions on an uncancelled task produce one null callback; a
                // cancelled task gets none.
                if (!result && !isCancelled())
                    callback.onTaskComplete(this, null);
            }
            return 0;
        }
    }

}
