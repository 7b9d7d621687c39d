/*
 * A CellModel that only shows a given popup. The constructor's setPopup call runs before any
 * listener can be added, so its notification reaches no one.
 */
package com.obmelio.jp.newremote.control;

import com.obmelio.jp.newremote.b.layout.FormModel;

public class SimplePopup extends CellModel {

	protected SimplePopup(FormModel model) {
		setPopup(model);
	}
	
	public static SimplePopup create(FormModel model) {
		return new SimplePopup(model);
	}

}
