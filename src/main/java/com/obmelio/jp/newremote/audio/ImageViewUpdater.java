/*
 * Drawable callback bound to one ImageView, replacing that view's drawable with each one
 * delivered.
 */
package com.obmelio.jp.newremote.audio;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ImageViewUpdater implements ImageLoader.DrawableCallback {
	final ImageLoader loader;
	final ImageView   view;
	
	ImageViewUpdater(ImageLoader loader, ImageView view) {
		this.loader   = loader;
		this.view     = view;
	}

	@Override
	public void setDrawable(Drawable drawable) {
		view.setImageDrawable(drawable);
	}
}
