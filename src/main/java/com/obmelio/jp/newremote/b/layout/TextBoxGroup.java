/*
 * Groups text boxes as a "textboxgroup" element and rejects any child that is not a TextItem.
 */
package com.obmelio.jp.newremote.b.layout;

public class TextBoxGroup extends GroupItem {
	@Override
	protected void writeTo(XmlWriter dialog) {
		dialog.startTag("textboxgroup", tag);
		writeChildren(dialog);
		dialog.endTag("textboxgroup");
	}

	@Override
	protected boolean addChild(FormItem child) {
		return child instanceof TextItem ? super.addChild(child) : false;
	}
}
