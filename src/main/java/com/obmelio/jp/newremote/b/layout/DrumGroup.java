/*
 * Writes a drumgroup element around its children and admits only TimerDrum and
 * YearRangeDrumElement children.
 */
package com.obmelio.jp.newremote.b.layout;

public class DrumGroup extends GroupItem {
	
	@Override
	protected void writeTo(XmlWriter writer) {
		writer.startTag("drumgroup", tag);
		
		super.writeChildren(writer);

		writer.endTag("drumgroup");
	}
	
	@Override
	protected boolean addChild(FormItem _child) {
		if ((_child instanceof TimerDrum) ||
			(_child instanceof YearRangeDrumElement)) {
			return super.addChild(_child);
		} else {
			// Returning false makes TreeBuilder skip this element and all its nested tags.
			return false;
		}
	}
}
