/*
 * Handles the value chosen in a custom popup. A non-empty value starts an external launch intent,
 * when one exists, and then opens the value as a URL through the owning cell's activity. The popup
 * is closed through the model in every case.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.content.Intent;

import com.obmelio.jp.newremote.auth.Codec;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.popup.PopupBuilder;

class ActionResultCallback implements PopupBuilder.ValueListener {
	
	final NetUsbCustomPopupCell owner;
	
	
	ActionResultCallback(NetUsbCustomPopupCell owner) {
		this.owner = owner;
	}
	

	@Override
	public void onValue(String value) {
		if (value == null || value.length() <= 0) {
			this.owner.model.closePopup();
			return;
		}
		
		// The activity is held weakly, so nothing launches once it has been collected.
		if (this.owner.activityRef.get() != null) {
			Intent launchingIntent = ExternalAppUtils.getLwaLaunchIntent(this.owner.activityRef.get());
			if (launchingIntent != null) {
				launchingIntent.putExtra("Key.PackageName", Codec.encode(this.owner.getContext().getPackageName()));
				ExternalAppUtils.startActivityNewTask(this.owner.activityRef.get(), launchingIntent);
			}
			ExternalAppUtils.openUrl(this.owner.activityRef.get(), value);
		}
		
		this.owner.model.closePopup();
	}
	
}
