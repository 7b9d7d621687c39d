/*
 * Keeps a set of items under its own lock; snapshot returns a copy, so callers can iterate while
 * the set changes.
 */
package com.obmelio.jp.newremote.util;

import java.util.HashSet;

public class ListenerSet<E> {

	private final HashSet<E> items = new HashSet<E>();

	public void add(E t) {
		synchronized (items) {
			items.add(t);
		}
	}

	public void remove(E t) {
		synchronized (items) {
			items.remove(t);
		}
	}

	public Iterable<E> snapshot() {
		synchronized (items) {
			return new HashSet<E>(items);
		}
	}
}
