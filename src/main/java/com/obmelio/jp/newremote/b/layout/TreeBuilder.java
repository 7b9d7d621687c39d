package com.obmelio.jp.newremote.b.layout;

import java.util.HashMap;

/**
 * A simple class that implements callbacks of the Xml Parser
 * and converts the Xml document into an internal representation
 * by using a simple DOM-like tree.
 * 
 * The start handler creates new items to be added to the tree, and the 
 * end handler moves the tree pointer up to the parent of the current
 * element. Unsupported elements and their contents are skipped.
 */
class TreeBuilder implements LayoutParser.ParseListener {

	final LayoutParser parser;
	
	TreeBuilder(LayoutParser parser) {
		this.parser = parser;
	}
	
	/**
	 * Handles the end of any xml tag and updates the tree.
	 */
	@Override
	public void onEndElement() {
		// depth counts open elements being skipped. Their end tags only unwind depth and leave the
		// tree pointer alone.
		if (parser.depth > 0) {
			--parser.depth;
			return;
		}
		
		// Move up unless this is the root
		if ((parser.element != null) && (parser.element.parent != null)) {
			// The root stays current after its own end tag.
			parser.element = parser.element.parent;
		}
	}
	
	/**
	 * Handles the start of any xml tag and updates the tree.
	 */
	@Override
	public void onStartElement(String name, HashMap<String, String> map) {
		FormItem item;
		
		// Elements before the popup root are skipped with all their content.
		if (parser.popup == null) {
			if (name.equals("popup")) {
				parser.popup = (FormModel) parser.accept(new FormModel(), map);
				parser.element = parser.popup;
				return;
			}
			++parser.depth;
			return;
		} else if (parser.depth != 0) {
			++parser.depth;
			return;
		}
				
		// Unknown names give null and are skipped below.
		if (name.equals("label")) {
			item = parser.accept(new LabelGroup(), map);
		} else if (name.equals("line")) {
			item = parser.accept(new LabelItem(), map);
		} else if (name.equals("textboxgroup")) {
			item = parser.accept(new TextBoxGroup(), map);
		} else if (name.equals("textbox")) {
			item = parser.accept(new TextItem(), map);
		} else if (name.equals("buttongroup")) {
			item = parser.accept(new ButtonGroup(), map);
		} else if (name.equals("button")) {
			item = parser.accept(new ButtonItem(), map);
		} else if (name.equals("listboxgroup")) {
			item = parser.accept(new CheckableGroupItem(), map);
		} else if (name.equals("listbox")) {
			item = parser.accept(new CheckableItem(), map);
		} else if (name.equals("drumgroup")) {
			 item = parser.accept(new DrumGroup(), map);
		} else if (name.equals("timer_drum")) {
			item = parser.accept(new TimerDrum(), map);
		} else if (name.equals("yearrange_drum")) {
			item = parser.accept(new YearRangeDrumElement(), map);
		} else {
			item = null;
		}
		 
		
		// If an item fails to parse or the current element rejects it, the item and everything
		// inside it are skipped. Its children therefore never attach to the wrong parent.
		if ((item != null) && (parser.element.addChild(item))) {
			parser.element = item;
		} else { 
			++parser.depth;
		}
	}
}
