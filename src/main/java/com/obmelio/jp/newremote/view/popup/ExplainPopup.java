/*
 * A popup that shows a fixed title and explanation text, both captured in the constructor and
 * written into the inflated layout. A delete button closes it.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmelio.pioneer.pioneerremote.R;

public class ExplainPopup extends PopupBase {
	private final String title;
	private final String explain;

	public ExplainPopup(Context context, String title, String explain) {
		super(context);
		this.title = title;
		this.explain = explain;
	}

	@Override
	public void applyLayoutParams(FrameLayout.LayoutParams lp) {
		// The gravity combines horizontal and vertical centering, so the popup sits in the middle
		// of its container.
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
	}

	@Override
	public View createView() {
		View view = inflateLayout(R.layout.layout_popup_audio_setting_explain);
		ImageButton button = (ImageButton)view.findViewById(R.id.delete_button);
		// The delete button only closes the popup; nothing is reported back to whoever created it.
		button.setOnClickListener(new ExplainDismissListener(ExplainPopup.this));
		TextView titleText = (TextView)view.findViewById(R.id.title_label);
		titleText.setText(this.title);
		TextView explainText = (TextView)view.findViewById(R.id.explain_label);
		explainText.setText(this.explain);
		return view;
	}
}
