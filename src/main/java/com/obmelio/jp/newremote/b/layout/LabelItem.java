package com.obmelio.jp.newremote.b.layout;

import java.util.HashMap;

/**
 * A class that represents an item referred to as a "line"
 * in the popup xml message.
 * 
 * If the text contains a middle dot ('\u00b7' or '\u30fb') surrounded
 * by spaces, the line is split into multiple lines such as follows:
 * 
 *    "Value 1 \u00b7 Value 2 \u00b7 Value 3"
 * 
 * The separators are replaced with a "\n" and each entry
 * appears on its own line.
 */
public class LabelItem extends FormItem {
	
	private Alignment alignment;
	private String    text;
	private int      lineCount;
	 	
	/**
	 * Scans text for ' \u00b7 ' separated sections and reprocesses
	 * the string so that each section appears on a separate line
	 */
	private void splitLines(String _text) {
		StringBuilder sb = null;
		int textStrFrom = 0;
		int textStrTo   = 0;
		lineCount       =0;
		
		// Split the texts into start and end positions in the string
		for (textStrTo = 2; textStrTo < _text.length(); ++textStrTo) {
			char c1 = _text.charAt(textStrTo - 2);
			char c2 = _text.charAt(textStrTo - 1);
			char c3 = _text.charAt(textStrTo    );
			
			if (((c2 == '\u00b7' || c2 == '\u30fb')) &&
			    (c1 == ' ' && c3 == ' ')) {
				
				if (sb == null) {
					sb = new StringBuilder(_text.length());
				}
				
				sb.append(_text.substring(textStrFrom, textStrTo - 2));
				sb.append("\n");
				textStrFrom = textStrTo + 1;
				++lineCount;
			}
		}
		
		// Append the remaining string and replace the text
		if (sb != null) {
			if (textStrFrom < textStrTo) {
				sb.append(_text.substring(textStrFrom, textStrTo));
				++lineCount;
			}
		}
		
		// Replace the text
		if (sb == null) {
			text = _text;
			lineCount = 1;
		} else {
			text = sb.toString();
		}
	}
	
	/**
	 * Parses and processes the label text
	 */
	@Override
	protected boolean readAttributes(HashMap<String,String> attrs) {
		boolean success;
		
		if ((success = super.readAttributes(attrs))) {
			// Missing text is treated as empty, so a line without text still parses as one line.
			splitLines(attrs.get("text") != null ? attrs.get("text") : "");
			alignment = parseAlignment(attrs.get("align"));
			return true;
		}
		return success;
	}
	
	public Alignment getAlignment() {
		return alignment;
	}
	
	public String getText() {
		return text;
	}
}
