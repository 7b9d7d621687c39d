/*
 * Checks the app-update XML at most once per day and keeps the parsed version data. checkForUpdate
 * compares the saved check date with today and, if a fetch is due, sends the request through
 * HttpFetcher. UpdateResponseHandler posts success, failure or retry tasks to this object's
 * Handler, and the retry timer calls refetch with the same URL and callback. UpdateFetchCallback
 * stores each parse in currentInfo and, when it succeeds, in latestInfo for getLatestInfo. One
 * shared instance holds this state, including the retry counter and the pending timer.
 */
package com.obmelio.jp.newremote.update;

import android.content.Context;
import android.os.Handler;

import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.util.HttpFetcher;
import com.obmelio.jp.newremote.util.RepeatingTimer;

import java.util.Calendar;

public class UpdateChecker {

	/** インターフェース UpdateListener */
	public interface UpdateListener {
		/** ネットワークからの情報取得完了 */
		void onResult(VersionInfo info);
	}

	/** プライベートコンストラクタ */
	private UpdateChecker() {
	}

	VersionInfo currentInfo;
	VersionInfo latestInfo;

	Context context;

	@SuppressWarnings("FieldCanBeLocal")
	private final int timeoutMillis = 3000;
	@SuppressWarnings("FieldCanBeLocal")
	private final int maxRetries = 5;
	int retryCount = 0;

	private HttpFetcher httpClient;
	RepeatingTimer request;

	/**
	 * Created when getInstance first builds the instance, so it is bound to that thread's Looper;
	 * posted tasks and the listener run there.
	 */
	Handler handler = new Handler();

	/** HTTPGET実行 */
	private void fetch(String url, UpdateCallback callback) {
		httpClient.fetch(url, "text/*",
				new UpdateResponseHandler(this, callback, url));
	}

	/** データ再取得 */
	final void refetch(String url, UpdateCallback callback) {
		// 再取りまでの間にセットされていたタイマーを無効化
		if (request != null) {
			// Cancels and drops the pending retry timer before starting the new request.
			request.cancel();
			request = null;
		}
		// 再取得を実行
		if (url != null) {
			fetch(url, callback);
		}
	}

	static private UpdateChecker instance;

	/** インスタンスを取得 */
	public static UpdateChecker getInstance() {
		if (instance == null) {
			instance = new UpdateChecker();
			instance.httpClient = new HttpFetcher();
		}

		return instance;
	}

	/** 最新の情報を消去 */
	public void clearLatestInfo() {
		latestInfo = null;
	}

	/** コンテキストを設定 */
	public void setContext(Context context) {
		this.context = context;
	}

	/** アップデートチェックを開始する */
	public boolean checkForUpdate(UpdateListener listener) {
		// ネットワークからアプリのお知らせ情報を取得する

		// 今の日付を取得
		Calendar today = Calendar.getInstance();
		SettingsStore.NoticeDate date = new SettingsStore.NoticeDate(today.get(Calendar.YEAR),
				today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH));

		boolean doDownload;

		// アプリのお知らせ情報を取得済みか
		SettingsStore.NoticeDate appNoticeCheck = SettingsStore.getInstance()
				.getAppNoticeCheck();
		// Only the saved date is checked, not held data: once today's date is saved, later calls
		// that day skip the download even if the earlier fetch failed.
		if (appNoticeCheck.compareTo(date) < 0) {
			// 今日以前にお知らせ情報をダウンロードした
			// 今日まだお知らせ情報をダウンロードしていないので、
			// 今回、ネットワークからお知らせ情報をダウンロードする
			doDownload = true;
		} else {
			// 今日すでにお知らせ情報を取得済み
			// ネットワークからの情報取得は行わない
			doDownload = false;
		}

		if (doDownload) {
			// 今日のお知らせ情報まだ取得していない
			currentInfo = null;
			latestInfo = null;

			// 今日、ネットワークからお知らせ情報を取得した
			SettingsStore.getInstance().saveAppNoticeCheckAsync(date);

			// お知らせ情報を取得
			UpdateFetchCallback callback = new UpdateFetchCallback(this, listener);

			String url = SettingsStore.getInstance().getUpdateServerUrl() + "NewRemote_Update.xml";
			fetch(url, callback);
		}

		// True only when a fetch was started; otherwise the listener is not called.
		return doDownload;
	}

	public VersionInfo getLatestInfo() {
		return this.latestInfo;
	}

	/** インターフェース UpdateCallback */
	interface UpdateCallback {
		/** ネットワークからの情報取得完了 */
		void onSuccess(String version);

		/** ネットワークからの情報取得失敗 */
		void onFailure();
	}
}
