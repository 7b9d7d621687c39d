/*
 * Holds the parsed notice entries and picks the one to show. Each entry has optional start and end
 * times and texts keyed by lowercase language. findNotice walks the entries in list order, drops
 * any outside its start–end range or started on or before a mask time, and looks up a text for the
 * language with an 'other' fallback. It keeps the last hit, and sortEntries orders entries by
 * start so that this hit is the latest-starting one. logNotices prints every entry and the picks
 * with and without the saved mask.
 */
package com.obmelio.jp.newremote.update;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NoticeList {

	// 該当する言語がない場合に使う言語キー
	private static String defaultLang = "other";

	/** コンストラクタ */
	NoticeList() {
	}

	/**
	 * Kept in insertion order until sortEntries reorders it; findNotice's result depends on this
	 * order.
	 */
	private final List<NoticeEntry> entries = new ArrayList<>();

	/**
	 * 指定した日時を基準に表示すべきお知らせを見つける<br>
	 * 指定された言語にマッチするお知らせが存在しなければnullを返す
	 */
	public NoticeList.NoticeResult findNotice(Calendar now, Calendar since,
			String loc) {
		// A later hit overwrites an earlier one, so the result is the last matching entry; a null
		// start or end leaves that side open, times compare to the millisecond, and loc must not
		// be null.
		NoticeResult result = null;

		for (NoticeEntry entry : entries) {
			// このエントリーは有効期間内か、それよりも先か
			if (entry.start != null) {
				// 開始日時が設定されている
				int compareResult = entry.start.compareTo(now);
				// A start equal to now counts as started; only a start strictly after now skips
				// the entry.
				if (compareResult == 0) {
					// ok
				} else if (compareResult > 0) {
					// 開始日時がnowより後ろなので、有効期間ではない
					continue;
				}
			}

			if (entry.end != null) {
				// 終了日時が設定されている
				int compareResult = entry.end.compareTo(now);
				// An end equal to now still counts as active; only an end already past skips the
				// entry.
				if (compareResult == 0) {
					// ok
				} else if (compareResult < 0) {
					// 終了日時がnowより前なので、有効期間ではない
					continue;
				}
			}

			// Example: with since at midnight of day D, an entry starting at that same midnight
			// compares equal and is skipped, while one starting at noon on D is still shown;
			// entries without a start are never skipped here.
			if (since != null && entry.start != null
					&& entry.start.compareTo(since) <= 0) {
				// この設定以前のお知らせは見ない、というお知らせ
				continue;
			}

			NoticeText text;

			// ロケールからメッセージを探す
			text = entry.textsByLocale.get(loc.toLowerCase());
			if (text == null) {
				// 該当なければOTHERを返す
				text = entry.textsByLocale.get(defaultLang);
			}

			// An entry with neither the requested language nor 'other' is passed over and cannot
			// replace an earlier hit.
			if (text != null) {
				// 見つけた結果を保持（後のエントリで上書きされる）
				result = new NoticeResult(entry.start, text);
			}
		}

		return result;
	}

	/** お知らせ全項目をログ出力 */
	@SuppressWarnings("ConstantConditions")
	public void logNotices() {
		// Debug dump: each entry's dates and texts, then the notice found now without a mask and
		// with the saved mask; months are shown 1-based by adding 1 to Calendar.MONTH.
		LogUtil.LogTags.appLogger.d("NOTICE INFO=====================");

		// 全エントリ出力
		LogUtil.LogTags.appLogger.d(" notice info st-----------");
		for (NoticeEntry info : entries) {

			String Ymdst;
			if (info.start != null) {
				Ymdst = String.format(Locale.US, "%d/%d/%d",
						info.start.get(Calendar.YEAR),
						info.start.get(Calendar.MONTH) + 1,
						info.start.get(Calendar.DAY_OF_MONTH));
			} else {
				Ymdst = "null";
			}

			String Ymden;
			if (info.end != null) {
				Ymden = String.format(Locale.US, "%d/%d/%d",
						info.end.get(Calendar.YEAR),
						info.end.get(Calendar.MONTH) + 1,
						info.end.get(Calendar.DAY_OF_MONTH));
			} else {
				Ymden = "null";
			}

			LogUtil.LogTags.appLogger.d("  info st = " + Ymdst + " en = " + Ymden);

			for (NoticeText text : info.textsByLocale.values()) {
				String tex;
				if (text.getLocale() != null) {
					tex = text.getLocale();
				} else {
					tex = "null";
				}

				String mes;
				if (text.getMessage() != null) {
					mes = text.getMessage();
				} else {
					mes = "null";
				}

				String url;
				if (text.getUrl() != null) {
					url = text.getUrl();
				} else {
					url = "null";
				}

				LogUtil.LogTags.appLogger.d("    loc= " + tex + " message= " + mes + " url= " + url);
			}
		}
		LogUtil.LogTags.appLogger.d(" notice info en-----------");

		// findNoticeの結果出力
		LogUtil.LogTags.appLogger.d(" ");
		LogUtil.LogTags.appLogger.d(" notice result st---------");

		Calendar now = Calendar.getInstance();
		String now_Ymd = String.format(Locale.US, "%d/%d/%d", now.get(Calendar.YEAR),
				now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		LogUtil.LogTags.appLogger.d("    cur_day  = " + now_Ymd);

		SettingsStore.NoticeDate mask = SettingsStore.getInstance().getNoticeStart();
		String mask_day;
		mask_day = String.format(Locale.US, "%d/%d/%d", mask.getYear(), mask.getMonth() + 1,
				mask.getDay());
		LogUtil.LogTags.appLogger.d("    mask_day = " + mask_day);

		Locale dc = Locale.getDefault();
		LogUtil.LogTags.appLogger
				.d("    loc lang= " + dc.getLanguage() + " country= " + dc.getCountry()
						+ " noticeLang= " + ResourceUtils.getStringById(R.string.noticeLang));

		// since is null here, so this line shows the pick before any dismissal mask applies.
		NoticeResult result = findNotice(now, null,
				ResourceUtils.getStringById(R.string.noticeLang));
		if (result != null) {
			String Ymdst = result.start != null ? result.getStartDate() : "null";
			String mes = result.getMessage() != null ? result.getMessage() : "null";

			LogUtil.LogTags.appLogger.d("  result(nomask) st = " + Ymdst + " text = " + mes);
		}

		// Built the same way as the mask in NoticeChecker.getCurrentNotice, so this line shows the
		// notice the user would get.
		Calendar masktmp = new GregorianCalendar(mask.getYear(), mask.getMonth(), mask.getDay());
		result = findNotice(now, masktmp, ResourceUtils.getStringById(R.string.noticeLang));
		if (result != null) {
			String Ymdst = result.start != null ? result.getStartDate() : "null";
			String mes = result.getMessage() != null ? result.getMessage() : "null";

			LogUtil.LogTags.appLogger.d("  result(mask  ) st = " + Ymdst + " text = " + mes);
		}

		LogUtil.LogTags.appLogger.d(" notice result en---------");
		LogUtil.LogTags.appLogger.d("NOTICE INFO=====================");
	}

	void addEntry(NoticeEntry entry) {
		entries.add(entry);
	}

	/** エントリを開始日時の昇順にソート */
	void sortEntries() {
		if (entries != null) {
			final int count = entries.size();
			if (count > 1) {
				// Bubble sort by start: each pass moves the latest start to the end of the
				// unsorted range. Example: starts 3,1,2 become 1,3,2 and then 1,2,3 in the first
				// pass. Pairs where either start is null are never swapped, so entries on opposite
				// sides of a null-start entry are not ordered against each other.
				for (int range = count - 1; range > 0; range--) {
					for (int i = 0; i < range; i++) {
						NoticeEntry info = entries.get(i);
						NoticeEntry info1 = entries.get(i + 1);

						if (info.start != null && info1.start != null
								&& info.start.compareTo(info1.start) > 0) {
							entries.set(i, info1);
							entries.set(i + 1, info);
						}
					}
				}
			}
		}
	}

	/** お知らせエントリ */
	@SuppressWarnings("WeakerAccess")
	public static class NoticeEntry {

		/**
		 * Either bound may be null, which findNotice treats as open on that side.
		 */
		NoticeEntry(Calendar start, Calendar end) {
			this.start = start;
			this.end = end;
		}

		private final Calendar start;
		private final Calendar end;
		/**
		 * One text per lowercase language; addText with a language already present replaces the
		 * earlier text.
		 */
		private final Map<String, NoticeText> textsByLocale = new HashMap<>();

		void addText(NoticeText text) {
			textsByLocale.put(text.locale, text);
		}
	}

	/** お知らせテキスト */
	@SuppressWarnings("WeakerAccess")
	public static class NoticeText {

		NoticeText(String loc, String url) {
			// Lowercased so findNotice's lowercased lookups match; loc must not be null.
			locale = loc.toLowerCase();
			this.url = url;
		}

		private final String locale;
		private final String url;
		/**
		 * Null until setMessage runs; logNotices prints it as 'null' in that case.
		 */
		private String message;

		public String getLocale() {
			return locale;
		}

		void setMessage(String msg) {
			message = msg;
		}

		public String getMessage() {
			return message;
		}

		public String getUrl() {
			return url;
		}

	}

	/** お知らせの開始と表示すべきテキスト */
	@SuppressWarnings("WeakerAccess")
	public static class NoticeResult {

		/**
		 * findNotice only builds these with a non-null text, which getMessage and getUrl rely on.
		 */
		NoticeResult(Calendar start, NoticeText text) {
			this.start = start;
			this.text = text;
		}

		private final Calendar start;
		private final NoticeText text;

		public Calendar getStart() {
			return this.start;
		}

		public String getStartDate() {
			String temp = null;
			if (this.start != null) {
				// Gives 'Y/M/D' with a 1-based month (MONTH 0 prints as 1), or null when start is
				// null.
				temp = String.format(Locale.US, "%d/%d/%d", start.get(Calendar.YEAR),
						start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH));
			}
			return temp;
		}

		public String getMessage() {
			return this.text.getMessage();
		}

		public String getUrl() {
			return this.text.getUrl();
		}
	}
}
