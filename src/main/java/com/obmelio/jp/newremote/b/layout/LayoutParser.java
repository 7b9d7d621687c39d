/*
 * Turns a response value into a FormModel tree. The text must start with 'X', and its XML must
 * begin with '<' at position 1 to 5. XML pull events from that point go to a TreeBuilder listener,
 * which sets popup and depth on this parser. When strict parsing fails, a relaxed, non-validating
 * parser retries from reset state. accept lets each item check its own attributes.
 */
package com.obmelio.jp.newremote.b.layout;

import android.util.Xml;

import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LayoutParser {

	FormModel popup;
	private ParseListener listener;
	int depth;
	FormItem element;

	interface ParseListener {
		void onStartElement(String tag, HashMap<String, String> attributes);

		void onEndElement();
	}

	private LayoutParser() {
	}

	public static FormModel parse(ResponseValue response) {
		LayoutParser parser = new LayoutParser();
		return parser.parseXml(response.toString());
	}

	private FormModel parseXml(String xml) {
		popup = null;
		if (xml.length() == 0 || xml.charAt(0) != 'X')
			return null;
		// the XML body has to start within the first few characters after the 'X' marker
		int offset = 1;
		// For "X<popup" offset stays 1; for "Xabcd<" it stops at 5; for "Xabcde<" it reaches 6 and
		// the text is rejected.
		while(offset < 6 && offset < xml.length() && xml.charAt(offset) != '<')
			offset++;
		if (offset < 6 && offset < xml.length()) {
			listener = new TreeBuilder(this);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(new StringReader(xml.substring(offset)));
				if (!readEvents(parser)) {
					// retry with a relaxed, non-validating parser
					popup = null; depth = 0; // (from a fresh tree)
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setValidating(false);
					factory.setFeature(Xml.FEATURE_RELAXED, true);
					parser = factory.newPullParser();
					parser.setInput(new StringReader(xml.substring(offset)));
					if (!readEvents(parser))
						return null;
				}
				// popup is whatever the listener assigned, so it is null if no element was
				// accepted.
				return popup;
			} catch (XmlPullParserException ex) {
			} finally {
				listener = null;
			}
		}
		return null;
	}

	/**
	 * Returns true only when END_DOCUMENT is reached and false on a parse or read error. Text and
	 * other events are skipped.
	 */
	private boolean readEvents(XmlPullParser xmlParser) {
		try {
			int event = xmlParser.getEventType();
			HashMap<String, String> attrs = new HashMap<>();
			while (true) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String tag = xmlParser.getName();
					// One map is reused for every start tag, so a listener must copy any values it
					// needs after onStartElement returns.
					attrs.clear();
					for (int i = 0; i < xmlParser.getAttributeCount(); i++)
						attrs.put(xmlParser.getAttributeName(i),
								xmlParser.getAttributeValue(i));
					if (listener != null)
						listener.onStartElement(tag, attrs);
					break;
				case XmlPullParser.END_DOCUMENT:
					return true;
				case XmlPullParser.END_TAG:
					if (listener != null)
						listener.onEndElement();
					break;
				}
				event = xmlParser.next();
			}
		} catch (XmlPullParserException ex) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Hands back the item when its readAttributes accepts the attributes, otherwise null.
	 */
	protected FormItem accept(FormItem item, HashMap<String, String> attrs) {
		return item.readAttributes(attrs) ? item : null;
	}

}
