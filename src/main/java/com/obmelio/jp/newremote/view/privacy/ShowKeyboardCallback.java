/*
 * After a slide animation ends, shows the soft keyboard for the friendly-name field. The cast
 * means the panel passed in must be a FriendlyNameView. Nothing happens if the field is not
 * created yet or the fragment has no activity.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;

class ShowKeyboardCallback implements ViewAnimator.FinishListener {

	final PrivacyPolicyFragment fragment;
	final InflatedPanel view;

	ShowKeyboardCallback(PrivacyPolicyFragment fragment, InflatedPanel view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onFinished(boolean finished) {
		EditText edit = ((FriendlyNameView) view).getNameEdit();
		if (edit != null) {
			if (fragment.getActivity() != null) {
				InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(edit, 0);
				}
			}
		}
	}
}
