/*
 * Stores the parsed update data on the checker and reports the latest version info to the
 * listener.
 */
package com.obmelio.jp.newremote.update;

/** データ取得結果を整理 */
class UpdateFetchCallback implements UpdateChecker.UpdateCallback {

	/** コンストラクタ */
	UpdateFetchCallback(UpdateChecker owner, UpdateChecker.UpdateListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	final UpdateChecker owner;
	final UpdateChecker.UpdateListener listener;

	@Override
	public void onFailure() {
		// 情報取得に失敗
		// 前回の情報を返す
		VersionInfo result = owner.latestInfo;
		listener.onResult(result);
	}

	@Override
	public void onSuccess(String result) {
		// 情報取得完了
		owner.currentInfo = VersionParser.parse(result);

		VersionInfo newResult = owner.currentInfo;
		if (newResult != null) {
			newResult.logInfo();
			// Only a successful parse replaces latestInfo; on a null parse the listener gets
			// whatever latestInfo already held.
			owner.latestInfo = owner.currentInfo;
		}

		// 結果を返す
		listener.onResult(owner.latestInfo);
	}

}
