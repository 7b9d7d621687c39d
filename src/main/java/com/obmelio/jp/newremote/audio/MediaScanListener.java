/*
 * Listener the media scanner calls when a scan completes, built with the ImageLoader it is tied
 * to.
 */
package com.obmelio.jp.newremote.audio;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
	final ImageLoader loader;

	MediaScanListener(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
	}
}
