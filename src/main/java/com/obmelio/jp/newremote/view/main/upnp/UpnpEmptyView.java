/*
 * Selectable panel whose only own work is inflating the empty-state layout; selection notices go
 * to the listener given at construction.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.content.Context;
import android.view.View;

import com.obmelio.pioneer.pioneerremote.R;

public class UpnpEmptyView extends UpnpSelectableView {
    UpnpEmptyView(Context context, SelectionListener listener) {
        super(context, listener);
    }

    @Override
    public View createView() {
        return inflateLayout(R.layout.layout_upnp_empty);
    }
}
