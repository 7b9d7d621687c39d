/*
 * Result callback that shows one of a LoadResult's two drawables in an ImageView, choosing between
 * them with a flag set at construction.
 */
package com.obmelio.jp.newremote.audio;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ConditionalImageSetter implements ImageLoader.ResultCallback {
	final ImageLoader loader;
	final boolean     useFirst;
	final ImageView   view;
	
	ConditionalImageSetter(ImageLoader loader, boolean useFirst, ImageView view) {
		this.loader   = loader;
		this.useFirst = useFirst;
		this.view     = view;
	}

	@Override
	public void applyResult(ImageLoader.LoadResult result) {
		// The chosen drawable goes to setImageDrawable as it is, even when that slot is null.
		view.setImageDrawable(useFirst ? result.first : result.second);
	}
}
