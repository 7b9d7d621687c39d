/*
 * Tracks a reorderable list and a selected subset kept in display order; reset restores both to
 * the initial contents, all selected.
 */
package com.obmelio.jp.newremote.util;

import java.util.ArrayList;

public class SelectionList<E> {

	private ArrayList<E> original;
	private ArrayList<E> order;
	private ArrayList<E> selected;

	/**
	 * Each list is a separate copy of the argument, and every item starts selected.
	 */
	public SelectionList(ArrayList<E> initial) {
		original = new ArrayList<E>(initial);
		order = new ArrayList<E>(initial);
		selected = new ArrayList<E>(initial);
	}

	public ArrayList<E> getOrder() { return order; }

	public void move(int from, int to) {

		if (from == to || from < 0	|| from >= order.size()	|| to < 0 || to >= order.size())
			return;

		// Unselecting before the move and reselecting after recomputes the item's place in
		// selected from its new position.
		E item = order.get(from);
		boolean sel = isSelected(item);

		if (sel) setSelected(item, false);
		order.remove(item);
		order.add(to, item);
		if (sel) setSelected(item, true);
	}

	public void setSelected(E item, boolean value) {

		if (item == null) return;
		if (value == true) {

			/**
			 * Selection order will match display order.
			 */
			int oi, ri; /* o: index in order list, r: index in selected list */
			// Counts the selected items that come before the item in display order, matching by
			// ==; with order [A,B,C] and selected [A,C], selecting B stops at oi 1 with ri 1,
			// giving [A,B,C].
			for (oi = 0, ri = 0; oi < order.size(); ++oi) {
				if (item == order.get(oi)) break;
				if (ri < selected.size() && order.get(oi) == selected.get(ri))
					ri++;
			}

			// Inserts unless the item already sits at that slot.
			if (oi >= order.size() || ri >= selected.size()
					|| selected.get(ri) != order.get(oi)) {
				selected.add(ri, item);
			}

		} else {
			if (isSelected(item)) selected.remove(item);
		}
	}

	public boolean isSelected(E item) {
		return item != null && selected.contains(item);
	}

	public ArrayList<E> getSelected() {
		return selected;
	}

	public void reset() {
		order = new ArrayList<E>(original);
		selected = new ArrayList<E>(original);
	}
}
