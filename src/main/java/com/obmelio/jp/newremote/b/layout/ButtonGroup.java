package com.obmelio.jp.newremote.b.layout;

/**
 * A class that represents a group of buttons referred to as a "buttongroup"
 * in the popup xml message. A buttongroup is as follows:
 * 
 *    <buttongroup align="right|left" title="Options">
 *        <button .../>
 *     </buttongroup>
 * 
 * Only button items are accepted as children.
 */
public class ButtonGroup extends GroupItem {
	
	/**
	 * Write the button group as Xml
	 */
	@Override
	protected void writeTo(XmlWriter writer) {
		// Tag attributes are written first, then the children in list order.
		writer.startTag("buttongroup", tag);
		
		super.writeChildren(writer);

		writer.endTag("buttongroup");
	}
	
	@Override
	protected boolean addChild(FormItem _child) {
		// Only ButtonItem children are linked. Any other child is rejected, and the tree builder
		// skips it with its subtree.
		if (_child instanceof ButtonItem) {
			return super.addChild(_child);
		} else {
			return false;
		}
	}
}
