/*
 * Left-flick handler that calls the connection fragment's startDeviceSearch each time the flick
 * gesture fires.
 */
package com.obmelio.jp.newremote.view.discovery;

import com.obmelio.jp.newremote.view.widget.FlickFrame.FlickLeftListener;

class FlickListener implements FlickLeftListener {
	final ConnectionFragment fragment;
	
	FlickListener(ConnectionFragment c) {
		fragment = c;
	}
	
	@Override
	public void onFlick() {
		fragment.startDeviceSearch();
	}
}
