/*
 * Runnable for SearchingFragment's timer that calls isAppReady on the host ConnectionActivity; it
 * is skipped if the fragment has been detached.
 */
package com.obmelio.jp.newremote.view.discovery;

class TimeoutRunnable implements Runnable {
	final SearchingFragment fragment;
	
	TimeoutRunnable(SearchingFragment s) {
		fragment = s;
	}
	
	@Override
	public void run() {
		if (fragment.getActivity() != null) {
			((ConnectionActivity) fragment.getActivity()).isAppReady();
		}
	}
}
