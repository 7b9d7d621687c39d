package com.obmelio.jp.newremote.b.layout;

public class DrumGroup extends GroupItem {
	
	@Override
	protected void writeXml(XmlWriter writer) {
		writer.startElement("drumgroup", attributes);
		
		super.writeChildren(writer);

		writer.endElement("drumgroup");
	}
	
	@Override
	protected boolean addChild(FormItem _child) {
		if ((_child instanceof TimerDrum) ||
			(_child instanceof YearRangeDrumElement)) {
			return super.addChild(_child);
		} else {
			return false;
		}
	}
}
