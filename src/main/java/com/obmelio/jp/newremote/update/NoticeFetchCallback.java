/*
 * Turns a downloaded notice body into checker state and passes the chosen notice to the listener.
 */
package com.obmelio.jp.newremote.update;

/** データ取得結果を整理 */
class NoticeFetchCallback implements NoticeChecker.NoticeCallback {

	/** コンストラクタ */
	NoticeFetchCallback(NoticeChecker owner, NoticeChecker.NoticeListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	final NoticeChecker owner;
	final NoticeChecker.NoticeListener listener;

	@Override
	public void onFailure() {
		// 情報取得に失敗
		// 前回の情報を返す
		NoticeList.NoticeResult result = owner.currentNotice;
		// checkForNotice clears currentNotice before fetching, so this is null unless it was set
		// again after that.
		listener.onResult(result);
	}

	@Override
	public void onSuccess(String result) {
		// ダウンロード成功

		// 情報取得完了
		owner.notices = InfoListParser.parse(result);

		NoticeList newNotices = owner.notices;
		if (newNotices != null) {
			newNotices.logNotices();

			// Chosen against the current time and the saved mask; if parsing returned null this is
			// skipped and currentNotice keeps its value.
			owner.currentNotice = owner.getCurrentNotice();
		}

		// 結果を返す
		listener.onResult(owner.currentNotice);
	}

}
