package com.obmelio.jp.newremote.b.layout;

import java.util.HashMap;

/**
 * A class that represents an item referred to as a "button"
 * in the popup xml message. A button is as follows:
 * 
 *    <button index="0" text="text" www="url" align="right|left"/>
 * 
 * A button without a text is rejected.
 */
public class ButtonItem extends FormItem {

	private String text;
	private int index;
	private Alignment alignment;
	private String url = null;
	private boolean selected;
	
	/**
	 * Writes the element as xml
	 */
	@Override
	protected void writeTo(XmlWriter writer) {
		// Only index and selected follow the tag attributes. Text, align and www are not written
		// back.
		writer.startTag("button", tag);
		
		// Write the remaining attributes
		writer.addAttribute("index", index);
		writer.addAttribute("selected", selected);
		writer.endTag("button");
	}
	
	/**
	 * Sets the selected state of the button
	 */
	public void setSelected(boolean _selected) {
		selected = _selected;
	}
	
	/**
	 * Parses the attributes of a button
	 */
	@Override
	protected boolean readAttributes(HashMap<String,String> attrs) {
		boolean success;
		
		// Each parse clears the selection.
		if ((success = super.readAttributes(attrs))) {
			text = attrs.get("text");
			alignment = parseAlignment(attrs.get("align"));
			index = parseInt(attrs.get("index"));
			url = attrs.get("www");
			selected = false;
			// A button without text fails, so the tree builder skips it.
			return text != null;
		}
		return success;
	}
	
	/**
	 * Returns the alignment of the text of the button
	 */
	public Alignment getAlignment() {
		return alignment;
	}
	
	/**
	 * Returns the text of this button
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * Returns the url of this button
	 */
	public String getUrl() {
		return url;
	}
}
