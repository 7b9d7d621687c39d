/*
 * Base for the remote pages, with helpers that find a button inside the panel's own view by id,
 * set its enabled state, optionally set its icon and label, and attach a click or cursor listener.
 * Each helper looks up the id through getView() and uses the result without a null check, so
 * callers must pass ids present in the inflated layout after createView has produced it.
 * setPageHeight is a no-op hook that pages with height-dependent frames override.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.view.widget.CursorView;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

abstract class RemotePanel extends InflatedPanel {

    RemotePanel(Context cxt) {
        super(cxt);
    }

    /**
     * Always enabled; no icon or label is touched, unlike bindIconLabelButton.
     */
    void bindButton(int resourceId, View.OnClickListener listener) {
        setButton(resourceId, true, listener);
    }

    /**
     * The icon goes into the child with id item_image when it exists, and the listener is
     * delegated to the CursorView found as item_tile.
     */
    void bindCursorButton(int resourceId, Integer imageId, CursorView.CursorViewListener listener) {
        View button = this.getView().findViewById(resourceId);
        button.setEnabled(true);
        ImageView imageView = (ImageView)button.findViewById(R.id.item_image);
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(ResourceUtils.getDrawableCompat(imageId
            ));
        }
        if (listener != null) {
            CursorView cursor = (CursorView)button.findViewById(R.id.item_tile);
            cursor.setDelegate(listener);
        }
    }

    void bindIconLabelButton(int resourceId, Integer imageId, String text, OnClickListener listener) {
        bindItemButton(resourceId, true, imageId, text, listener);
    }

    /**
     * A disabled button keeps whatever click listener it already had; only the enabled path
     * replaces it.
     */
    private void setButton(int resourceId, boolean enabled, OnClickListener listener) {
        View button = getView().findViewById(resourceId);
        button.setEnabled(enabled);
        if (enabled) {
            button.setOnClickListener(listener);
        }
    }

    /**
     * Icon and label are each optional: a null imageId or text hides that child with GONE, so it
     * takes no space.
     */
    void bindItemButton(int resourceId, boolean enabled, Integer imageId, String text, OnClickListener listener) {
        View button = this.getView().findViewById(resourceId);
        button.setEnabled(enabled);

        ImageView imageView = (ImageView)button.findViewById(R.id.item_image);
        if (imageView != null) {
            if (imageId != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(ResourceUtils.getDrawableCompat(imageId));
            } else {
                imageView.setVisibility(View.GONE);
            }
            // Disabled buttons keep their icon but draw it at one eighth opacity.
            imageView.setAlpha(enabled ? 1.0f : 0.125f);
        }
        TextView label = (TextView)button.findViewById(R.id.item_label);
        if (label != null) {
            if (text != null) {
                label.setVisibility(View.VISIBLE);
                label.setText(text);
            } else {
                label.setVisibility(View.GONE);
            }
            label.setEnabled(enabled);
        }
        // No listener is attached when the button is disabled or the listener is null, and an
        // earlier listener is left in place.
        if (enabled && listener != null) {
            button.setOnClickListener(listener);
        }

    }

    /**
     * Called with the container height; the base version does nothing.
     */
    void setPageHeight(int containerHeight) {

    }
}
