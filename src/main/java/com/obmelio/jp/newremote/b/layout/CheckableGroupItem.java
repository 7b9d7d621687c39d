package com.obmelio.jp.newremote.b.layout;

import java.util.HashMap;

/**
 * A class that represents a listbox group item referred to as a "listboxgroup"
 * in the popup xml message. A listboxgroup is as follows:
 * 
 *    <listboxgroup type="single|multi" align="right|left" title="Options">
 *        <listbox .../>
 *     </listboxgroup>
 */
public class CheckableGroupItem extends GroupItem {
	
	private boolean multiSelect;
	
	/**
	 * Write the listbox group as Xml
	 */
	@Override
	protected void writeTo(XmlWriter writer) {
		writer.startTag("listboxgroup", tag);
		
		super.writeChildren(writer);

		writer.endTag("listboxgroup");
	}
	
	@Override
	protected boolean addChild(FormItem _child) {
		if (_child instanceof CheckableItem) {
			return super.addChild(_child);
		} else {
			return false;
		}
	}
	
	@Override
	protected boolean readAttributes(HashMap<String,String> attrs) {
		// The type attribute is required. If it is absent or not "single" or "multi", the group is
		// rejected and its children are skipped.
		if (super.readAttributes(attrs)) {
			String strValue = attrs.get("type");
			if (strValue != null) {
				if (strValue.equals("single")) {
					multiSelect = false;
				} else if (strValue.equals("multi")) {
					multiSelect = true;
				} else {
					return false;
				}
				return true;
				
			}
		}
		return false;
	}
	
	public boolean isMultiSelect() {
		return multiSelect;
	}
}
