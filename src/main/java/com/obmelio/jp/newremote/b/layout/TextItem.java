/*
 * A text box read from attributes and written back as a "textbox" element that carries only its
 * index and current value. setValue lets entered text replace the value before writing.
 */
package com.obmelio.jp.newremote.b.layout;

import java.util.HashMap;

public class TextItem extends FormItem {
	private int index;
	private String text;
	private String value;
	private InputType inputType;
	private Alignment align;

	@Override
	protected void writeTo(XmlWriter dialog) {
		dialog.startTag("textbox", tag);
		dialog.addAttribute("index", index);
		dialog.text(value);
		dialog.endTag("textbox");
	}

	@Override
	protected boolean readAttributes(HashMap<String, String> attrs) {
		if (!super.readAttributes(attrs))
			return false;
		String v = attrs.get("type");
		// A missing type means PLAIN, and an unknown type rejects the element.
		if (v == null || v.equals("plain"))
			inputType = InputType.PLAIN;
		else if (v.equals("password"))
			inputType = InputType.PASSWORD;
		else
			return false;
		text = attrs.get("text");
		index = parseInt(attrs.get("index"));
		value = attrs.get("value");
		// A missing value becomes empty, so writeTo never writes null text.
		if (value == null)
			value = "";
		align = parseAlignment(attrs.get("align"));
		return true;
	}

	public Alignment getAlign() {
		return align;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public InputType getInputType() {
		return inputType;
	}

	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}

}
