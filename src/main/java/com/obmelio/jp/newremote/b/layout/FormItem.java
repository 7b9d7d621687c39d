package com.obmelio.jp.newremote.b.layout;

import java.util.HashMap;

/**
 * Base class of all items of the popup xml message (NCP custom popup).
 *
 * Items are kept in a simple tree: each item knows its parent, its first
 * child and its next sibling. Items read their attributes when the parser
 * creates them and write themselves back as xml when the popup is answered.
 */
public class FormItem {

	/** Horizontal alignment of a text ("align" attribute). */
	public enum Alignment {
		LEFT,
		CENTER,
		RIGHT
	}

	/** Kind of a text box ("type" attribute of a textbox). */
	public enum InputType {
		PLAIN,
		PASSWORD
	}

	/** Kind of a popup ("type" attribute of the popup). */
	public enum InteractionType {
		DIALOG,
		OVERLAY
	}

	FormItem parent;
	FormItem firstChild;
	FormItem nextSibling;

	/** The "uri" attribute of the element, written back with the element. */
	protected String tag;

	/**
	 * Reads the attributes of the element.
	 * @return false if the element is not valid
	 */
	protected boolean readAttributes(HashMap<String, String> attrs) {
		tag = attrs.get("uri");
		return true;
	}

	/**
	 * Adds a child item; items without children accept none.
	 */
	protected boolean addChild(FormItem child) {
		return false;
	}

	/**
	 * Writes the element as xml; items that carry no answer write nothing.
	 */
	protected void writeTo(XmlWriter writer) {
	}

	protected void writeChildren(XmlWriter writer) {
		for (FormItem child = firstChild; child != null; child = child.nextSibling) {
			child.writeTo(writer);
		}
	}

	/**
	 * Parses a decimal attribute value, 0 if it is missing or not a number.
	 */
	protected static int parseInt(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	protected static Alignment parseAlignment(String value) {
		if ("right".equals(value)) {
			return Alignment.RIGHT;
		} else if ("center".equals(value)) {
			return Alignment.CENTER;
		}
		return Alignment.LEFT;
	}

	public FormItem getParent() {
		return parent;
	}

	public FormItem getFirstChild() {
		return firstChild;
	}

	public FormItem getNext() {
		return nextSibling;
	}
}
