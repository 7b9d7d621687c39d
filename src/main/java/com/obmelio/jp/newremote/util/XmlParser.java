/*
 * Walks an XML string with the platform pull parser and reports start tags, end tags and text to
 * an XmlHandler. Each event comes with a TagPath holding the slash-joined names of the open
 * elements. parse sets the handler, a fresh path and the root tag name, runs parseDocument, then
 * clears the handler and the path. The fields hold state only for the parse in progress.
 */
package com.obmelio.jp.newremote.util;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** generic SAX-like pull XML parser */
public class XmlParser {

	public interface XmlHandler {
		void onStartTag(TagPath tag, String name,
				HashMap<String, String> attrs);

		void onEndTag(TagPath tag);

		void onText(TagPath tag, String text);
	}

	TagPath path;
	XmlHandler handler;
	String rootTag;

	private boolean parseDocument(XmlPullParser parser) {

		try {
			int eventType = parser.getEventType();
			String tag, attrn, attrv;
			// One attribute map and one TagPath are reused for every event, so a handler must copy
			// any values it keeps past the callback.
			HashMap<String, String> attrs = new HashMap<String, String>();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					// A non-empty rootTag naming the outermost element keeps it off the path and
					// out of onStartTag, so in <r><a/></r> with root "r" the child's path is "/a";
					// r's end tag still reaches onEndTag with an empty path, and no pop happens.
					if (path.isEmpty() && !rootTag.equals("") && rootTag.equals(tag)) {
						// root element.
					} else {
						path.push(tag);
						attrs.clear();
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							attrn = parser.getAttributeName(i);
							attrv = parser.getAttributeValue(i);
							attrs.put(attrn, attrv);
						}
						if (handler != null)
							handler.onStartTag(path, tag, attrs);
					}
					break;
				case XmlPullParser.END_TAG:
					if (handler != null)
						handler.onEndTag(path);
					if (!path.isEmpty())
						path.pop();
					break;
				case XmlPullParser.TEXT:
					if (handler != null) {
						handler.onText(path, parser.getText());
					}
					break;
				}
				// A parser or I/O error stops the walk and returns false, after the handler has
				// already seen the earlier events.
				eventType = parser.next();
			}
			return true;
		} catch (XmlPullParserException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean parse(String str, XmlHandler xml, String root) {

		handler = xml;
		path = new TagPath();
		rootTag = root;
		boolean ret = false;

		try {
			XmlPullParser parser = Xml.newPullParser();
			// A failure in setInput is caught below, leaving ret false.
			parser.setInput(new StringReader(str));
			ret = parseDocument(parser);
		} catch (XmlPullParserException e) {
		}

		handler = null;
		path = null;
		return ret;
	}

	public class TagPath {
		/**
		 * off stores the path length after each push, so pop cuts back to the previous length:
		 * pushing "a" then "b" gives "/a/b" with off [2,4], and pop leaves "/a".
		 */
		private String path = "";
		private Stack<Integer> off;

		public TagPath() {
			path = "";
			off = new Stack<Integer>();
		}

		public boolean isEmpty() {
			return off.empty();
		}

		public boolean matches(String test) {
			return path.equals(test);
		}

		public String getPath() {
			return path;
		}

		public void push(String tag) {
			path = path + "/" + tag;
			off.push(path.length());
		}

		public void pop() {
			if (!off.empty()) {
				off.pop();
				path = (!off.empty()) ? path.substring(0, off.peek()) : "";
			}
		}
	}
}
