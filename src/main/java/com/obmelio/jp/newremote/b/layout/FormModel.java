/*
 * Holds one popup read from layout XML attributes and writes it back as a "popup" element followed
 * by its children. readAttributes accepts only a type of "custom" or "overlay", mapping them to
 * DIALOG and OVERLAY, and keeps the time, OAuth fields and uri. The is* queries tell popups apart
 * by substring tests on uri, and each returns false when uri is null.
 */
package com.obmelio.jp.newremote.b.layout;

import java.util.HashMap;

public class FormModel extends GroupItem {
	private InteractionType type;
	private int time;
	private String oauthLogin;
	private String oauthError;
	private String uri;

	/**
	 * A missing or negative time becomes 0; for example "30" gives 30 and "-5" gives 0.
	 */
	private int parseTime(String v) {
		int parsed;
		return ((v == null || (parsed = parseInt(v)) < 0) ? 0 : parsed);
	}

	@Override
	protected void writeTo(XmlWriter dialog) {
		dialog.startTag("popup", uri);
		// Only DIALOG and OVERLAY add a type attribute; any other value writes the element without
		// one.
		switch (type) {
		case DIALOG:
			dialog.addAttribute("type", "custom");
			break;
		case OVERLAY:
			dialog.addAttribute("type", "overlay");
			break;
		default:
			break;
		}
		writeChildren(dialog);
		dialog.endTag("popup");
	}

	@Override
	protected boolean readAttributes(HashMap<String, String> attrs) {
		if (!super.readAttributes(attrs))
			return false;
		String option = attrs.get("type");
		// A missing or unknown type rejects the whole element, and time, the OAuth fields and uri
		// are then left unset.
		if (option == null)
			return false;
		if (option.equals("custom"))
			type = InteractionType.DIALOG;
		else if (option.equals("overlay"))
			type = InteractionType.OVERLAY;
		else
			return false;
		time = parseTime(attrs.get("time"));
		oauthLogin = attrs.get("oauth_login");
		oauthError = attrs.get("oauth_error");
		uri = attrs.get("uri");
		return true;
	}

	public boolean isAlexaError() {
		return (uri != null && uri.contains("alexa_error"));
	}

	public boolean isAlexaReady() {
		return (uri != null && uri.contains("alexa_ready"));
	}

	public boolean isAlexaSetup() {
		return (uri != null && uri.contains("alexa_setup"));
	}

	public boolean isTidalLogin() {
		return (uri != null && uri.contains("tidal_login"));
	}

	/**
	 * "tidal_stage_login" does not contain "tidal_login", so a staged login uri answers false to
	 * isTidalLogin.
	 */
	public boolean isTidalStageLogin() {
		return (uri != null && uri.contains("tidal_stage_login"));
	}

	public boolean isTosPopup() {
		return (uri != null && uri.contains("popup/tos"));
	}

	public String getOauthLogin() {
		return oauthLogin;
	}

	public String getOauthError() {
		return oauthError;
	}

	public int getTime() {
		return time;
	}

	public InteractionType getType() {
		return type;
	}
}
