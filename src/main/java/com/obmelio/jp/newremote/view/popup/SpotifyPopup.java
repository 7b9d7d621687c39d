/*
 * A centered popup with a close button, an open button and a label holding an HTML link built from
 * a string resource. Its click and touch handlers are separate classes that reach back through
 * forceDismiss and activityRef.
 */
package com.obmelio.jp.newremote.view.popup;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

public class SpotifyPopup extends PopupBase {

	private Zone model;
	/**
	 * A weak reference, so the popup does not keep the activity alive; handlers check get() for
	 * null first.
	 */
	WeakReference<Activity> activityRef;

	public SpotifyPopup(Activity activity, Zone model) {
		super(activity);

		this.model = model;
		this.activityRef = new WeakReference<Activity>(activity);
	}

	/**
	 * Uses the overload with a mode flag on Android N and later, and the single-argument form on
	 * older releases.
	 */
	private Spanned toSpanned(String s) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
		}

		return Html.fromHtml(s);
	}

	@Override
	public void applyLayoutParams(FrameLayout.LayoutParams params) {

		params.gravity = Gravity.CENTER;
	}

	@Override
	public View createView() {

		View view = inflateLayout(R.layout.layout_popup_spotify);

		view.findViewById(R.id.close_button).setOnClickListener(new CloseClick(this));
		view.findViewById(R.id.open_link).setOnClickListener(new OpenSpotifyClick(this));

		TextView label = (TextView)view.findViewById(R.id.link_label);

		String link = "<a href=\"https://www.spotify.com/is/connect/\">"
				+ ResourceUtils.getStringById(R.string.tipsMessage_tipsSpotifyExplain2)
				+ "</a>";
		label.setText(toSpanned(link));
		// LinkMovementMethod makes the anchor respond to touch. Because LinkTouchListener returns
		// false, the link still gets the touch after the popup is dismissed.
		label.setMovementMethod(LinkMovementMethod.getInstance());
		label.setOnTouchListener(new LinkTouchListener(this));
		label.setOnClickListener(new CloseClick2(this));

		return view;
	}


}
