/*
 * A bottom-anchored popup for choosing an integer on a NumberPicker limited by minValue and
 * maxValue, which reports the choice through NumberSelectCallback. Range and value are kept in
 * fields, so setRange and setValue work before createView and are copied into the picker once it
 * exists. The cancel and set listeners call the callback and then dismiss. show slides the view up
 * from below, and hide slides it down, with AnimationEndListener calling notifyDismissed after the
 * slide.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.reflect.Field;

public class NumberSelectPopup extends PopupBase {
	private int maxValue;
	NumberSelectCallback listener;
	NumberPicker picker;
	private int minValue;
	private int value;

	/**
	 * コールバックIF
	 */
	public interface NumberSelectCallback {
		public void onCancel();

		public void onConfirm(int value);
	}

	public NumberSelectPopup(Context context) {
		super(context);
	}

	// 選択ホイールと入力欄の文字色をリフレクションで変更する
	private boolean tintPicker(NumberPicker picker, int color) {
		// Finds an EditText child and, through reflection on the picker's private wheel paint
		// field, recolors both the wheel and the input text; it returns true on success. If the
		// field is missing or inaccessible, the error is printed, the loop moves on to later
		// children, and false is returned when none succeeds.
		int pickerChildCount = picker.getChildCount();
		for (int index = 0; index < pickerChildCount; index++) {
			View child = picker.getChildAt(index);
			if (child instanceof EditText) {
				try {
					Field mSelectorWheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
					mSelectorWheelPaintField.setAccessible(true);
					((Paint) mSelectorWheelPaintField.get(picker)).setColor(color);
					((EditText) child).setTextColor(color);
					// Redraws the picker so the changed paint color shows.
					picker.invalidate();
					return true;
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * The stored value is clamped again after the bounds change. Example: value 20 with a new
	 * range of 0..10 becomes 10.
	 */
	public void setRange(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		if (this.picker != null) {
			this.picker.setMinValue(this.minValue);
			this.picker.setMaxValue(this.maxValue);
		}
		setValue(this.value);
	}

	@Override
	public void applyLayoutParams(FrameLayout.LayoutParams lp) {
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	}

	public void setCallback(NumberSelectCallback callback) {
		this.listener = callback;
	}

	public void setValue(int newValue) {
		// Clamps into [minValue, maxValue]. If minValue is greater than maxValue, the result is
		// always minValue.
		this.value = Math.max(this.minValue, Math.min(newValue, this.maxValue));
		if (this.picker != null) {
			this.picker.setValue(this.value);
		}
	}

	@Override
	public View createView() {
		View view = inflateLayout(R.layout.layout_popup_number_select);
		((Button) view.findViewById(R.id.cancel_button)).setOnClickListener(new NumberCancelListener(this));
		((Button) view.findViewById(R.id.set_button)).setOnClickListener(new NumberSetListener(this));
		this.picker = (NumberPicker) view.findViewById(R.id.number_picker);
		// Min and max are applied before the value, so NumberPicker clamps the value against the
		// intended range.
		this.picker.setMinValue(this.minValue);
		this.picker.setMaxValue(this.maxValue);
		this.picker.setValue(this.value);
		this.picker.setDescendantFocusability(393216);
		// The result of the tint is ignored; if reflection fails, the picker keeps its default
		// colors.
		tintPicker(this.picker, ResourceUtils.getColor2(R.color.number_select_text));
		return view;
	}

	@Override
	public void hide() {
		View view = getView();
		// Slides the view down by its own height, and dismissal is reported only from the
		// animation's finish callback.
		ViewAnimator.translateYToWithCallback(view, view.getHeight(), new AnimationEndListener(this));
	}

	@Override
	public void show() {
		View view = getView();
		// The view starts one full height below its resting place and animates to 0, so it slides
		// up into position; no finish callback is needed.
		view.setTranslationY(view.getHeight());
		ViewAnimator.translateYToWithCallback(view, 0, null);
	}
}
