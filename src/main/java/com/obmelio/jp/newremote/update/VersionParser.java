/*
 * Reads the update XML into a VersionInfo through XmlParser callbacks, using a new parser object
 * for each call so the info field is never shared between calls. Only text under /update/version
 * and /update/android is used, and a failed XML parse returns null.
 */
package com.obmelio.jp.newremote.update;

import com.obmelio.jp.newremote.util.XmlParser;

import java.util.HashMap;

public class VersionParser implements XmlParser.XmlHandler {

	/** コンストラクタ */
	private VersionParser() {
	}

	public static VersionInfo parse(String xmlSource) {
		return new VersionParser().parseXml(xmlSource);
	}

	private VersionInfo info = null;

	private VersionInfo parseXml(String source) {
		info = new VersionInfo();
		XmlParser parser = new XmlParser();
		if (!parser.parse(source, this, "")) {
			return null;
		}
		return info;
	}

	// XmlParser.XmlHandler.
	@Override
	public void onStartTag(XmlParser.TagPath tag, String name,
			HashMap<String, String> attrs) {
	}

	// XmlParser.XmlHandler.
	@Override
	public void onText(XmlParser.TagPath tag, String content) {
		// If a path appears more than once, the last text wins, because each match overwrites the
		// earlier value.
		if (tag.matches("/update/version")) {
			info.setRequiredVersion(content);
		} else if (tag.matches("/update/ios")) {
			// iOS用XMLのアップデートチェックはスキップ
		} else if (tag.matches("/update/android")) {
			info.setRequiredApi(content);
		}
	}

	// XmlParser.XmlHandler.
	@Override
	public void onEndTag(XmlParser.TagPath tag) {
	}
}
