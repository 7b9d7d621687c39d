package com.obmelio.jp.newremote.b.layout;

public class TextBoxGroup extends GroupItem {
	@Override
	protected void writeTo(XmlWriter dialog) {
		dialog.openTag("textboxgroup", tag);
		writeChildren(dialog);
		dialog.closeTag("textboxgroup");
	}

	@Override
	protected boolean addChild(FormItem child) {
		return child instanceof TextItem ? super.addChild(child) : false;
	}
}
