package com.obmelio.jp.newremote.b.layout;

import java.util.Locale;

/**
 * Writes a small xml document into a string: tags, attributes and text.
 * An element without content is closed as an empty element.
 */
public class XmlWriter {

	private final StringBuilder out = new StringBuilder();

	// true while the start tag is open for attributes
	private boolean tagOpen;

	public XmlWriter() {
	}

	/**
	 * Writes the answer of a custom popup: the query header followed by the popup xml.
	 *
	 * @param popup the popup with the values the user entered
	 * @param query screen, line and reserved digit of the answered popup
	 * @param mic 1 if the microphone of the remote is enabled
	 */
	public static String toXml(FormModel popup, String query, int mic) {
		XmlWriter writer = new XmlWriter();
		popup.writeTo(writer);
		return query + String.format(Locale.US, "%d", mic) + writer.toString();
	}

	private void closeStartTag() {
		if (tagOpen) {
			out.append('>');
			tagOpen = false;
		}
	}

	/**
	 * Opens an element.
	 * @param uri value of the element's "uri" attribute, or null
	 */
	public void startTag(String name, String uri) {
		closeStartTag();
		out.append('<').append(name);
		tagOpen = true;
		if (uri != null) {
			addAttribute("uri", uri);
		}
	}

	public void addAttribute(String name, String value) {
		if (tagOpen && value != null) {
			out.append(' ').append(name).append("=\"").append(escape(value)).append('"');
		}
	}

	public void addAttribute(String name, int value) {
		addAttribute(name, String.format(Locale.US, "%d", value));
	}

	public void addAttribute(String name, boolean value) {
		addAttribute(name, value ? "true" : "false");
	}

	public void text(String text) {
		closeStartTag();
		if (text != null) {
			out.append(escape(text));
		}
	}

	public void endTag(String name) {
		if (tagOpen) {
			out.append("/>");
			tagOpen = false;
		} else {
			out.append("</").append(name).append('>');
		}
	}

	private static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return out.toString();
	}
}
