/*
 * Holds label lines: only LabelItem children are linked; TreeBuilder skips any other element.
 */
package com.obmelio.jp.newremote.b.layout;

public class LabelGroup extends GroupItem {

	@Override
	public boolean addChild(FormItem _child) {
		if (_child instanceof LabelItem) {
			return super.addChild(_child);
		} else {
			return false;
		}
	}
}
