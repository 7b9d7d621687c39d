/*
 * A keypad popup for entering an integer one digit at a time within a min/max range, which reports
 * the result through DirectInputCallback. The digit, back and set listeners change the
 * package-visible value and digitCount fields and then call refresh. Refresh either confirms on
 * its own once no further digit could fit, or updates which buttons are enabled. createView resets
 * the entry to zero, and any dismissal reports onCancel unless confirm ran first.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmelio.pioneer.pioneerremote.R;

public class DirectInputPopup extends PopupBase {
	private TextView valueLabel;
	private Button[] digitButtons;
	private ImageButton backButton;
	private Button setButton;
	private DirectInputCallback listener;
	int value;
	int digitCount;
	private int minValue;
	private int maxValue;
	private boolean confirmed;
	private View.OnClickListener digitListener = new DirectInputDigitListener(this);
	private View.OnClickListener backListener = new DirectInputBackspaceListener(this);
	private View.OnClickListener confirmListener = new DirectInputConfirmListener(this);

	/**
	 * ダイレクト入力完了時に呼ばれるコールバックIF
	 */
	public interface DirectInputCallback {
		void onCancel();

		void onConfirm(int value);
	}

	public DirectInputPopup(Context context) {
		super(context);
	}

	/**
	 * Confirms automatically when appending any digit would exceed maxValue and the value already
	 * meets minValue. Example with range 1..50: typing 6 gives 60 > 50 and 6 >= 1, so 6 is
	 * confirmed at once. Typing 4 gives 40 <= 50, so entry continues.
	 */
	final void refresh() {
		valueLabel.setText(value + "");
		if (value * 10 > maxValue && value >= minValue) {
			confirm(value);
		} else {
			updateButtons();
		}
	}

	/**
	 * confirmed is set before dismiss, so dismiss skips onCancel. The listener receives onConfirm
	 * before the popup closes.
	 */
	final void confirm(int i) {
		value = i;
		confirmed = true;
		if (this.listener != null) {
			this.listener.onConfirm(i);
		}
		dismiss();
	}

	private void updateButtons() {
		for (int i = 0; i < 10; i++) {
			// A digit key stays enabled only if appending it keeps the value within maxValue.
			// Example with max 50: at value 4, keys 0 to 9 give 40..49 and are all enabled. At
			// value 5, only key 0 (giving 50) stays enabled.
			digitButtons[i].setEnabled(value * 10 + i <= maxValue);
		}
		backButton.setEnabled(digitCount > 0);
		Button button = setButton;
		// Set needs at least one typed digit and a value not below minValue.
		boolean enabled = digitCount > 0 && value >= minValue;
		button.setEnabled(enabled);
	}

	/**
	 * A value outside the new bounds is clamped. If the view exists, the refresh that follows may
	 * confirm the clamped value at once.
	 */
	public void setRange(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		if (value < minValue || maxValue < value) {
			value = Math.max(minValue, Math.min(value, maxValue));
			if (getView() != null) {
				refresh();
			}
		}
	}

	public void setCallback(DirectInputCallback callback) {
		this.listener = callback;
	}

	@Override
	public View createView() {
		View view = inflateLayout(R.layout.layout_popup_direct_input);
		valueLabel = (TextView) view.findViewById(R.id.value_label);
		// Index i holds the key for digit i, and its Integer tag is the amount
		// DirectInputDigitListener appends.
		digitButtons = new Button[10];
		int[] iArr = {R.id.num_0_button, R.id.num_1_button, R.id.num_2_button, R.id.num_3_button, R.id.num_4_button, R.id.num_5_button, R.id.num_6_button, R.id.num_7_button, R.id.num_8_button, R.id.num_9_button};
		for (int i = 0; i < 10; i++) {
			digitButtons[i] = (Button) view.findViewById(iArr[i]);
			digitButtons[i].setTag(Integer.valueOf(i));
			digitButtons[i].setOnClickListener(digitListener);
		}
		backButton = (ImageButton) view.findViewById(R.id.back_button);
		backButton.setOnClickListener(backListener);
		setButton = (Button) view.findViewById(R.id.set_button);
		setButton.setOnClickListener(confirmListener);
		// Entry state is reset each time the view is built. The refresh below sets the first
		// enabled state of the keys; with maxValue below 0 and minValue at most 0, it would
		// confirm 0 straight away.
		value = 0;
		digitCount = 0;
		confirmed = false;
		refresh();
		return view;
	}

	@Override
	public void dismiss() {
		// A dismissal without a prior confirm is reported as a cancel. This includes the back key
		// at value 0.
		if (!confirmed && listener != null) {
			listener.onCancel();
		}
		super.dismiss();
	}
}
