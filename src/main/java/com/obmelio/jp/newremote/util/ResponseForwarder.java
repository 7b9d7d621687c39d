/*
 * Receives a finished HttpFetcher task, drops it from the owner's list under its lock, then passes
 * the response, possibly null, to the listener, printing any exception the listener throws.
 */
package com.obmelio.jp.newremote.util;

import org.apache.http.HttpResponse;

class ResponseForwarder implements HttpFetcher.TaskCompletionListener {

	final HttpFetcher owner;
	final HttpFetcher.ResponseListener listener;

	ResponseForwarder(HttpFetcher t, HttpFetcher.ResponseListener l) {
		owner = t;
		listener = l;
	}

	@Override
	public void onTaskComplete(HttpFetcher.FetchTask from, HttpResponse response) {
		synchronized (owner.tasks) {
			owner.tasks.remove(from);
		}

		try {
			listener.onResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
