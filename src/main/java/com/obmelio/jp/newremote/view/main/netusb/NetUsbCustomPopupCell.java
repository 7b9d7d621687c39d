/*
 * Shows a model-driven popup inside a cell and replaces it whenever the model changes. createView
 * builds the first popup, and while attached the cell listens to the model. Each onChanged fades
 * the old popup out and builds a new one from the model's current popup, then fades it in.
 * ActionResultCallback closes the popup through the model once a value is picked, and
 * PopupDismissCallback removes the faded-out views.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.Brand;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.control.CellModel;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.popup.PopupBuilder;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

public class NetUsbCustomPopupCell extends NetUsbCell implements CellModel.ModelListener {
	
	CellModel model;
	WeakReference<Activity> activityRef;
	private TextView titleLabel;
	PopupBuilder content;
	View popupView;

	
	NetUsbCustomPopupCell(Activity activity, CellModel model) {
		super(activity);
		this.model = model;
		this.activityRef = new WeakReference<Activity>(activity);
	}


	@Override
	public void onChanged() {
		// The old view and builder are kept in locals so the fade-out callback removes exactly
		// these, even though the fields are replaced right after.
		if (this.popupView != null) {
			View view = this.popupView;
			PopupBuilder content = this.content;
			ViewAnimator.fadeTo(view, 0, new PopupDismissCallback(this, view, content));
		}
		addPopupView((FrameLayout) getView());
		// The new popup starts transparent and fades in while the old one fades out.
		this.popupView.setAlpha(0);
		ViewAnimator.fadeTo(this.popupView, 1, null);
		// Focus goes once to the label returned by buildContent, and the reference is then cleared
		// so later calls do not refocus it.
		if (this.titleLabel != null) {
			this.titleLabel.requestFocus();
			this.titleLabel = null;
		}
	}


	@Override
	protected void onAttached(View view) {
		this.model.addListener(this);
		// Serves the focus request left pending when createView built the popup before attach.
		if (this.titleLabel != null) {
			this.titleLabel.requestFocus();
			this.titleLabel = null;
		}
	}


	@Override
	protected void onDetached(View view) {
		this.model.removeListener(this);
	}


	@Override
	public View createView() {
		View view = inflateLayout(R.layout.layout_netusb_custom_popup);
		if (Brand.current() != Brand.pioneer) {
			view.setBackgroundColor(ResourceUtils.getColor2(R.color.C026));
		}
		addPopupView((FrameLayout) view);
		return view;
	}
	
	
	private void addPopupView(FrameLayout parent) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (layoutInflater == null) {
			return;
		}
		// The view is inflated without attaching it to the parent so that it is fully bound before
		// it is added at the end.
		this.popupView = layoutInflater.inflate(R.layout.layout_ncp_popup, parent, false);
		TextView titleLabel = (TextView) this.popupView.findViewById(R.id.title_label);
		LinearLayout contentLayout = (LinearLayout) this.popupView.findViewById(R.id.content_frame);
		this.content = new PopupBuilder(getContext(), this.model.getPopup());
		this.content.bindLabel(titleLabel);
		this.titleLabel = this.content.buildContent(contentLayout);
		this.content.setListener(new ActionResultCallback(this));
		parent.addView(this.popupView);
	}

}
