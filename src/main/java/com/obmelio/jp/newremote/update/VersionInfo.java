/*
 * Decides whether a newer app version should be offered. The constructor parses the app's own
 * version from a string resource, and the parser sets the required version and API level from the
 * downloaded XML. isUpdateRequired needs the device's SDK level to reach the required API and the
 * required version to be newer than the app's own.
 */
package com.obmelio.jp.newremote.update;

import android.os.Build;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.pioneer.pioneerremote.R;

public class VersionInfo {

	/** バージョン情報 */
	public static class Version {

		public Version(int major, int minor, int patch) {
			this.major = major;
			this.minor = minor;
			this.patch = patch;
		}

		/** バージョン内容を比較 */
		public boolean isNewerThan(Version tgt) {
			// Compares major, then minor, then patch, and the first difference decides. Example:
			// 2.0.0 against 1.9.9 is true at major, 1.2.3 against 1.2.3 is false, and a null
			// target is false.
			if (tgt == null) {
				return false;
			}

			if (major > tgt.major) {
				return true;
			} else if (major < tgt.major) {
				return false;
			}

			if (minor > tgt.minor) {
				return true;
			} else if (minor < tgt.minor) {
				return false;
			}

			return patch > tgt.patch;
		}

		private int major;
		private int minor;
		private int patch;
	}

	/** コンストラクタ */
	public VersionInfo() {
		currentVersion = parseVersion(
				ResourceUtils.getStringById(R.string.appVersionNumber));
	}

	/** バージョン情報 */
	private Version currentVersion;
	private Version requiredVersion;
	/**
	 * Null until setRequiredApi runs, which isUpdateRequired treats as no update.
	 */
	private Integer requiredApi;

	private Version parseVersion(String s) {
		Version result = null;

		String[] dat = s.split("\\.");

		if (dat.length >= 3) {
			result = new Version(Integer.parseInt(dat[0]),
					Integer.parseInt(dat[1]), Integer.parseInt(dat[2]));
		}

		return result;
	}

	/** バージョン情報をロギング */
	public void logInfo() {
		LogUtil.LogTags.appLogger.d("APP NOTICE INFO=====================");
		if (requiredVersion != null) {
			LogUtil.LogTags.appLogger.d("    reqVer = " + requiredVersion.major
					+ "." + requiredVersion.minor + "." + requiredVersion.patch);
		}
		if (currentVersion != null) {
			LogUtil.LogTags.appLogger.d("    curVer = " + currentVersion.major
					+ "." + currentVersion.minor + "." + currentVersion.patch);
		}
		if (requiredApi != null) {
			LogUtil.LogTags.appLogger
					.d("    reqApi = " + requiredApi + " curApi = " + Build.VERSION.SDK_INT);
		}
		LogUtil.LogTags.appLogger
				.d("    reqUpdate = " + isUpdateRequired());
		LogUtil.LogTags.appLogger.d("APP NOTICE INFO=====================");
	}

	/** アップデートに必要なAPIレベルを設定 */
	public void setRequiredApi(String s) {
		// Throws NumberFormatException for text that is not a plain integer.
		requiredApi = Integer.parseInt(s);
	}

	/** アップデートに必要なバージョン情報を設定 */
	public void setRequiredVersion(String s) {
		requiredVersion = parseVersion(s);
	}

	/** アップデートに必要な情報が揃っているか（アップデートを実行すべきか）を判定 */
	public boolean isUpdateRequired() {
		// アップデートに必要な情報が取得できているか
		if (requiredApi == null || Build.VERSION.SDK_INT < requiredApi) {
			// Example: a required API of 21 on a device at 19 returns false here.
			return false;
		}

		// If the app's own version failed to parse, isNewerThan receives null and returns false,
		// so no update is reported.
		if (requiredVersion == null
				|| !requiredVersion.isNewerThan(currentVersion)) {
			return false;
		}

		return true;
	}
}
