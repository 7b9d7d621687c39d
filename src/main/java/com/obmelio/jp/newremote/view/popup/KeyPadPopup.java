/*
 * value holds the keyed digits as a plain integer, and unit scales it to the tuner's frequency
 * number, so value * unit is what is shown, checked against the current range and sent. value and
 * digitCount are package-visible so the key listeners can read them. refresh redraws the label and
 * then either confirms or re-enables keys. confirm sets confirmed before dismissing, so dismiss
 * reports onCancel only when the popup closes unconfirmed.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmelio.jp.newremote.app.deviceinfo.TunerBand;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.tuner.FrequencyRange;
import com.obmelio.jp.newremote.tuner.TunerController;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * Direct tuning: the frequency is keyed in digit by digit, down to the last digit the tuner panel shows
 * (FM 0.1 or 0.01 MHz, AM 1 kHz), and tuned on Set or when no further digit fits the band.
 */
public class KeyPadPopup extends PopupBase {
	private TextView valueLabel;
	private Button[] digitButtons;
	private ImageButton backButton;
	private Button setButton;
	private KeyPadCallback listener;
	private final TunerController tuner;
	private final TunerBand band;
	private final int unit;
	int value;
	int digitCount;
	private boolean confirmed;
	private View.OnClickListener digitListener = new KeyPadDigitListener(this);
	private View.OnClickListener backListener = new KeyPadBackspaceListener(this);
	private View.OnClickListener confirmListener = new KeyPadConfirmListener(this);

	/**
	 * Called when the direct tuning input is finished
	 */
	public interface KeyPadCallback {
		void onCancel();

		void onConfirm(int value);
	}

	public KeyPadPopup(Context context, Zone device, TunerController tuner) {
		super(context);
		this.tuner = tuner;
		this.band = tuner.getBand();
		String low = tuner.formatFrequency(band, tuner.getCurrentRange().getLow());
		// Decimals come from the formatted lower band edge: "87.50" gives 2 and unit 10, "87.5"
		// gives 1 and unit 100, and "531" gives 0 and unit 1.
		int decimals = low.indexOf('.') < 0 ? 0 : low.length() - low.indexOf('.') - 1;
		this.unit = decimals == 0 ? 1 : decimals == 1 ? 100 : 10;
	}

	final void refresh() {
		FrequencyRange.Bounds range = tuner.getCurrentRange();
		// The label stays empty until a digit is keyed, although value 0 could be formatted.
		valueLabel.setText(digitCount > 0 ? tuner.formatFrequency(band, value * unit) : "");
		// Auto-confirms once one more digit would pass the top of the range and the value already
		// reaches the bottom: with unit 100 and a high of 108000, value 1080 confirms, but value
		// 108 does not, since 108000 is not above the high.
		if (value * 10 * unit > range.getHigh() && value * unit >= range.getLow()) {
			confirm();
		} else {
			updateButtons();
		}
	}

	final void confirm() {
		// Set before dismiss so that dismiss doesn't also report onCancel.
		confirmed = true;
		tuner.setFrequency(band, value * unit);
		if (this.listener != null) {
			this.listener.onConfirm(value * unit);
		}
		dismiss();
	}

	private void updateButtons() {
		FrequencyRange.Bounds range = tuner.getCurrentRange();
		for (int i = 0; i < 10; i++) {
			// A digit stays enabled only if appending it keeps the value within the top: after
			// 108, with unit 100 and a high of 108000, only 0 fits.
			digitButtons[i].setEnabled((value * 10 + i) * unit <= range.getHigh());
		}
		backButton.setEnabled(digitCount > 0);
		setButton.setEnabled(digitCount > 0 && value * unit >= range.getLow());
	}

	public void setCallback(KeyPadCallback callback) {
		this.listener = callback;
	}

	@Override
	public View createView() {
		View view = inflateLayout(R.layout.layout_popup_direct_input);
		valueLabel = (TextView) view.findViewById(R.id.value_label);
		digitButtons = new Button[10];
		int[] ids = {R.id.num_0_button, R.id.num_1_button, R.id.num_2_button, R.id.num_3_button, R.id.num_4_button, R.id.num_5_button, R.id.num_6_button, R.id.num_7_button, R.id.num_8_button, R.id.num_9_button};
		for (int i = 0; i < 10; i++) {
			digitButtons[i] = (Button) view.findViewById(ids[i]);
			// The tag holds each key's digit, so one shared listener serves all ten keys.
			digitButtons[i].setTag(Integer.valueOf(i));
			digitButtons[i].setOnClickListener(digitListener);
		}
		backButton = (ImageButton) view.findViewById(R.id.back_button);
		backButton.setOnClickListener(backListener);
		setButton = (Button) view.findViewById(R.id.set_button);
		setButton.setOnClickListener(confirmListener);
		// State is reset on every view creation, and refresh runs last because updateButtons needs
		// the buttons found above.
		value = 0;
		digitCount = 0;
		confirmed = false;
		refresh();
		return view;
	}

	@Override
	public void dismiss() {
		// Closing without a confirm reports onCancel to the callback, if one is set.
		if (!confirmed && listener != null) {
			listener.onCancel();
		}
		super.dismiss();
	}
}
