/*
 * Overlay popup laid over a FrameLayout and driven by a CellModel's popup. show inflates and binds
 * the view, adds it transparent and fades it in. Once the fade-in finishes, OverlayShowCallback
 * schedules an automatic hide if the popup's time is positive. A tap on the popup frame, the timer
 * or a caller calls hide. hide cancels the timer and then either fades out before removeView or
 * removes at once, and removeView notifies the dismiss listener.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.Brand;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.control.CellModel;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.popup.PopupBuilder;
import com.obmelio.pioneer.pioneerremote.R;

public class NetUsbOverlayPopup {
	
	private Context context;
	private View view;
	private PopupBuilder binder;
	private ViewGroup parent;
	private OverlayDismissListener listener;
	CellModel model;
	TimerScheduler handler;
	
	
	NetUsbOverlayPopup(Context context, CellModel model) {
		this.context = context;
		this.model = model;
		// Slot 0 of this scheduler holds the auto-dismiss task everywhere it is used.
		this.handler = new TimerScheduler(new Handler(), 1);
	}
	
	
	/**
	 * Requires show to have run first, because parent and view are set only there.
	 */
	final void removeView() {
		this.parent.removeView(this.view);
		if (this.listener != null) {
			this.listener.onDismissed(this);
		}
	}
	
	
	void show(FrameLayout parent) {
		LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (layoutInflater == null) {
			return;
		}
		this.parent = parent;
		this.view = layoutInflater.inflate(R.layout.layout_netusb_overlay_popup, parent, false);
		
		View popupFrame = this.view.findViewById(R.id.popup_frame);
		
		if (Brand.current() != Brand.pioneer) {
			this.view.setBackgroundColor(ResourceUtils.getColor2(R.color.C026));
		}
		
		TextView titleLabel = (TextView) this.view.findViewById(R.id.title_label);
		LinearLayout contentLayout = (LinearLayout) this.view.findViewById(R.id.content_frame);
		this.binder = new PopupBuilder(this.context, this.model.getPopup());
		this.binder.bindLabel(titleLabel);
		this.binder.buildContent(contentLayout);
		
		this.view.setAlpha(0);
		// Cancels a pending auto-dismiss when the view leaves the window, so the timer does not
		// fire on a detached popup.
		this.view.addOnAttachStateChangeListener(new OverlayDetachListener(this));
		popupFrame.setOnClickListener(new OverlayClickListener(this));
		parent.addView(this.view);
		ViewAnimator.fadeTo(this.view, 1, new OverlayShowCallback(this));
	}
	
	
	public void setListener(OverlayDismissListener listener) {
		this.listener = listener;
	}
	
	
	public void hide(boolean fadeOut) {
		// The timer is cancelled first so that a scheduled auto-dismiss cannot run a second hide
		// after this one.
		this.handler.cancel(0);
		if (fadeOut) {
			ViewAnimator.fadeTo(this.view, 0, new OverlayHideCallback(this));
		} else {
			removeView();
		}
	}
	
	
	public interface OverlayDismissListener {
		public void onDismissed(NetUsbOverlayPopup overlay);
	}

}
