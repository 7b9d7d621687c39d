/*
 * Runs on the loader's Handler to give the decoded drawable, possibly null when decoding failed,
 * to the request's onLoaded.
 */
package com.obmelio.jp.newremote.library;

import android.graphics.drawable.Drawable;

class DrawableSetter implements Runnable {
    final ImageResponseHandler owner;
    final Drawable drawable;

    DrawableSetter(ImageResponseHandler owner, Drawable drawable) {
        this.owner = owner;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        owner.callback.onLoaded(drawable);
    }
}
