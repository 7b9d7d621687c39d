package com.obmelio.jp.newremote.b.layout;

import java.util.HashMap;

/**
 * A class that represents all group items which contain tags
 * that support both the align and title attributes such as follows:
 * 
 *         <buttongroup align="right|left" title="Options">
 *             <button/>
 *             ...
 *         </buttongroup>
 * 
 * Children are kept as a linked list; subclasses restrict
 * which child types are accepted.
 */
public class GroupItem extends FormItem {
	
	private Alignment alignment;
	private String    title;
	
	/**
	 * Appends at the tail by walking the list, so each add costs one step per existing child.
	 * Order is kept.
	 */
	@Override
	protected boolean addChild(FormItem _child) {
		FormItem child = firstChild;
		
		if (child != null) {
			while((child.nextSibling) != null) {
				child = child.nextSibling;
			}
			child.nextSibling = _child;
		} else {
			child = firstChild = _child;
			child.nextSibling = null;
		}
		
		// The parent link is what CheckableItem.select and TreeBuilder use to walk upward.
		_child.parent = this;
		return true;
	}

	@Override
	protected boolean readAttributes(HashMap<String,String> attrs) {
		// Title and align are optional, and title stays null when absent.
		if (super.readAttributes(attrs)) {
			title = attrs.get("title");
			alignment = parseAlignment(attrs.get("align"));
			return true;
		}
		return false;
	}
	
	public Alignment getAlignment() {
		return alignment;
	}
	
	public String getTitle() {
		return title;
	}
}
