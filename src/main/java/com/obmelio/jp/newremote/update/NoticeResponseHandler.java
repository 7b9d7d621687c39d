/*
 * Receives the HTTP response for a notice request and hands the outcome back to the checker's
 * Handler as one of three tasks. A non-null response is read as text and posted as a success. An
 * exception while reading posts a failure with no retry, and a null response posts a retry task.
 * The URL and callback are kept so that a retry repeats the same request to the same callback.
 */
package com.obmelio.jp.newremote.update;

import com.obmelio.jp.newremote.util.HttpFetcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;

class NoticeResponseHandler implements HttpFetcher.ResponseListener {

	/** コンストラクタ */
	NoticeResponseHandler(NoticeChecker owner, NoticeChecker.NoticeCallback callback,
			String url) {
		this.owner = owner;
		this.callback = callback;
		this.url = url;
	}

	final NoticeChecker owner;
	final NoticeChecker.NoticeCallback callback;
	final String url;

	// ResponseListener.
	@Override
	public void onResponse(HttpResponse response) {
		if (response != null) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				StringBuilder sb = new StringBuilder();
				// readLine drops line terminators, so the body is the lines joined with no newline
				// between them; bytes are decoded with the platform default charset.
				for (String line = br.readLine();
						line != null;
						line = br.readLine()) {
					sb.append(line);
				}
				br.close();

				final String body = sb.toString();

				// Posting moves the callback onto the Handler's thread, where the checker's fields
				// are read and written.
				owner.handler.post(new NoticeSuccessTask(this, body));
			} catch (Exception e) {
				owner.handler.post(new NoticeFailureTask(this));
			}

		} else {
			// リトライする
			owner.handler.post(new NoticeRetryTask(this));
		}
	}
}
