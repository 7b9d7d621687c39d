/*
 * Downloads the notice XML at most once per day and picks the notice to show. checkForNotice uses
 * the stored check date to decide whether a fetch is due. fetch then hands the URL to HttpFetcher,
 * and NoticeResponseHandler posts success, failure or retry tasks to this object's Handler. The
 * retry timer calls refetch with the same URL and callback. NoticeFetchCallback stores the parsed
 * list in notices and the chosen entry in currentNotice, which getNotice returns and dismissNotice
 * clears. One shared instance from getInstance holds all this state, so the retry counter and
 * pending timer belong to every request it makes.
 */
package com.obmelio.jp.newremote.update;

import android.content.Context;
import android.os.Handler;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.util.HttpFetcher;
import com.obmelio.jp.newremote.util.RepeatingTimer;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class NoticeChecker {

	/** インターフェース NoticeCallback */
	interface NoticeCallback {
		/** ネットワークからの情報取得完了 */
		void onSuccess(String version);

		/** ネットワークからの情報取得失敗 */
		void onFailure();
	}

	/** インターフェース NoticeListener */
	public interface NoticeListener {
		/** ネットワークからの情報取得完了 */
		void onResult(NoticeList.NoticeResult info);
	}

	/** プライベートコンストラクタ */
	private NoticeChecker() {
	}

	NoticeList notices;
	NoticeList.NoticeResult currentNotice;

	Context context;

	@SuppressWarnings("FieldCanBeLocal")
	private final int timeoutMillis = 3000;
	@SuppressWarnings("FieldCanBeLocal")
	private final int maxRetries = 5;
	/**
	 * Counts null responses on this instance; the retry tasks stop scheduling retries once it
	 * reaches 5.
	 */
	int retryCount = 0;

	/**
	 * Created when getInstance first builds the instance, so it is bound to the Looper of that
	 * calling thread; posted tasks and listener calls run there.
	 */
	Handler handler = new Handler();

	private HttpFetcher httpClient;

	/**
	 * Set by the retry task so that refetch can cancel it before the next request.
	 */
	RepeatingTimer request;

	/** HTTPGET実行 */
	private void fetch(String url, NoticeCallback callback) {
		httpClient.fetch(url, "text/*",
				new NoticeResponseHandler(this, callback, url));
	}

	/** データ再取得 */
	final void refetch(String url, NoticeCallback callback) {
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

	static private NoticeChecker instance;

	/** インスタンスを取得 */
	public static NoticeChecker getInstance() {
		if (instance == null) {
			instance = new NoticeChecker();
			instance.httpClient = new HttpFetcher();
		}

		return instance;
	}

	/** 現在のお知らせを取得 */
	final NoticeList.NoticeResult getCurrentNotice() {
		NoticeList.NoticeResult result = null;
		if (notices != null) {
			// マスク日付以前に開始したお知らせは除外する
			SettingsStore.NoticeDate maskDay = SettingsStore.getInstance().getNoticeStart();
			// NoticeDate keeps the month as Calendar.MONTH gives it (0-based), which is what this
			// constructor expects; the result is midnight of that day.
			Calendar maskDate = new GregorianCalendar(maskDay.getYear(),
					maskDay.getMonth(), maskDay.getDay());

			Calendar today = Calendar.getInstance();

			// Entries that started on or before the mask midnight are skipped, and the language
			// key comes from a string resource, with an 'other' fallback inside findNotice.
			result = notices.findNotice(today, maskDate,
					ResourceUtils.getStringById(R.string.noticeLang));
		}

		return result;
	}

	/** 最新のお知らせを取得 */
	@SuppressWarnings("unused")
	public NoticeList.NoticeResult getNotice() {
		return currentNotice;
	}

	/** コンテキストを設定 */
	public void setContext(Context context) {
		this.context = context;
	}

	/** お知らせを消す */
	public void dismissNotice(boolean mask) {
		if (currentNotice != null) {
			Calendar start = currentNotice.getStart();
			// Only a dismissal with mask set and a known start is remembered; later
			// getCurrentNotice calls then hide entries starting up to midnight of that day.
			if (start != null && mask) {
				// お知らせの開始日をマスク日付として保存
				SettingsStore.getInstance().saveNoticeStartAsync(
						new SettingsStore.NoticeDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH),
								start.get(Calendar.DAY_OF_MONTH)));
			}
		}
		currentNotice = null;
	}

	/** お知らせの確認を開始する */
	public boolean checkForNotice(NoticeListener listener) {
		// 今の日付を取得
		Calendar today = Calendar.getInstance();
		SettingsStore.NoticeDate date = new SettingsStore.NoticeDate(today.get(Calendar.YEAR),
				today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

		boolean doDownload;

		// お知らせ情報を取得済みか
		SettingsStore.NoticeDate noticeCheck = SettingsStore.getInstance().getNoticeCheck();

		// A held list stays in use while the saved check date is not before today; a null list
		// (first run, or an earlier failed parse) forces a download even on the same day.
		if (notices != null && noticeCheck.compareTo(date) >= 0) {
			// すでにお知らせ情報はダウンロードしてあるので、今回はダウンロードしない
			doDownload = false;
		} else {
			// 今日のお知らせ情報まだ取得していない

			// 今回、お知らせ情報をダウンロードする
			doDownload = true;

			// Cleared before fetching, so a failed download or parse leaves no notice from the
			// previous list behind.
			notices = null;
			currentNotice = null;

			// 今日のお知らせ情報を取得した
			SettingsStore.getInstance().saveNoticeCheckAsync(date);

			// お知らせ情報を取得
			NoticeFetchCallback callback = new NoticeFetchCallback(this, listener);

			String url = SettingsStore.getInstance().getUpdateServerUrl() + "NewRemote_Notice2.xml";
			fetch(url, callback);
		}

		// True only when a fetch was started; the listener is called only in that case.
		return doDownload;
	}
}
