/*
 * Inflates the level panel and connects its parts. One LevelFormatter is shared by the slider's
 * value indicator and the label, so both show the same text. The slider reports through
 * LevelSeekListener, and OK and reset each get a click listener. init then loads a zone's level:
 * the slider works in integer tenths of a dB, while level keeps the float.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.SeekBarBase;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * Panel of the measuring step that adjusts the measurement level: a slider in 0.1 dB steps with its value,
 * OK (keep the new level) and reset (calibrate the levels again).
 */
public final class LevelAdjustView extends LinearLayout {
	public interface LevelChangeListener
	{
		void onLevelChanged(float value);

		void onLevelCancelled();
	}

	/** Shows the slider's value in dB. */
	public static final class LevelLabel extends TextView {
		private SeekBarBase.SliderFormatter formatter;

		public LevelLabel(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		public void setValue(int value)
		{
			// Without a formatter, the raw slider integer is shown as it is.
			setText(formatter != null ? formatter.format(value) : String.valueOf(value));
		}
	}

	LevelChangeListener listener;
	float level;
	LevelLabel levelIndicator;
	private SeekBarBase slider;

	public LevelAdjustView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.layout_dirac_level_adjust, this);

		slider = (SeekBarBase) findViewById(R.id.seek_bar);
		levelIndicator = (LevelLabel) findViewById(R.id.value_label);
		SeekBarBase.SliderFormatter formatter = new LevelFormatter(this);
		levelIndicator.formatter = formatter;
		slider.setValueIndicator(formatter);
		slider.setDelegate(new LevelSeekListener(this));

		findViewById(R.id.ok_button).setOnClickListener(new LevelConfirmClickListener(this));
		findViewById(R.id.reset_button).setOnClickListener(new LevelResetClickListener(this));
		setOnTouchListener(new LevelTouchBlocker(this));
	}

	final void init(Zone device, float levelOffset)
	{
		// Converts to tenths of a dB with rounding. An offset of -3.25 gives round(-32.5) = -32,
		// while level keeps -3.25.
		int value = Math.round(levelOffset * 10.0f);
		level = levelOffset;
		// Tints the bar with the zone's room colour.
		slider.setValueDrawable(ResourceUtils.getColoredDrawable(device.getRoomColor(), "pb_volume_bar"));
		slider.setValue(value);
		levelIndicator.setValue(value);
	}
}
