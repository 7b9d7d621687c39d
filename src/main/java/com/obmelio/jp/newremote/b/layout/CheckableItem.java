package com.obmelio.jp.newremote.b.layout;

import java.util.HashMap;

/**
 * A class that represents an item referred to as a "listbox"
 * in the popup xml message. A listbox is as follows:
 * 
 *    <listbox index="0" text="text"/>
 */
public class CheckableItem extends FormItem {
	
	private CheckableListener listener;
	private String text;
	private Alignment alignment;
	// Maintains the index of the listbox item
	private int    index;
	private boolean selected;
	
	// Class for notifying changes to the selection state
	public static interface CheckableListener {
		public void onSelectionChanged(CheckableItem item, boolean selected);
	}
	
	public void setListener(CheckableListener _listener) {
		listener = _listener;
	};
	
	/**
	 * Writes the element as xml
	 */
	@Override
	protected void writeTo(XmlWriter writer) {
		writer.startTag("listbox", tag);
		
		// Write the remaining attributes
		writer.addAttribute("index", index);
		writer.addAttribute("selected", selected);
		writer.endTag("listbox");
	}
	
	
	/**
	 * The listener fires only on an actual change, so setting the same value twice notifies once.
	 */
	private void updateSelection(boolean _value) {
		if (_value != selected) {
			selected = _value;
			if (listener != null) {
				listener.onSelectionChanged(this, _value);
			}
		}
	}
	
	/**
	 * Updates the checked state of this item depending
	 * if the parent listboxgroup is marked as a multi select
	 * item.
	 */
	public void select(boolean enable) {
		// The parent is expected to be a CheckableGroupItem, which accepts only CheckableItem
		// children.
		CheckableGroupItem parent = (CheckableGroupItem) this.parent;
				
		// Is it a multiselect group
		if (parent.isMultiSelect()) {
			// In a multi-select group each item toggles independently.
			updateSelection(enable);
		} else if (enable && !selected) {
			
			// No; enable this one and disable the others
			for (   CheckableItem item = (CheckableItem) parent.firstChild;
				    item != null;
				    item = (CheckableItem) item.nextSibling) {
				item.updateSelection(item == this);
		    }
		}
	}
	
	/**
	 * Parses the attributes of a listbox
	 */
	@Override
	protected boolean readAttributes(HashMap<String,String> attrs) {
		boolean success;
		
		if ((success = super.readAttributes(attrs))) {
			text = attrs.get("text");
			alignment = parseAlignment(attrs.get("align"));
			index = parseInt(attrs.get("index"));
			selected = false;
			return text != null;
		}
		return success;
	}
	
	/**
	 * Returns if this item is selected
	 */
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * Returns the text of this item
	 */
	public String getText() {
		return text;
	}
}
