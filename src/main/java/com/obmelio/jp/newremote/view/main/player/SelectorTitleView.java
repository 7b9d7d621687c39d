/*
 * Shows the name and device icon of the zone's current selector, and refreshes both when the zone
 * reports a SELECTOR change. createView fills them in first and makes the title clickable. Zone
 * events arrive only between onAttached and onDetached.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

public class SelectorTitleView extends NowPlayingItemView implements Zone.Listener {
    private TextView titleText;

    public SelectorTitleView(Context context, int res, Zone dev) {
        super(context, res, dev);
    }

    /**
     * Needs createView to have run first, because titleText is assigned there.
     */
    private void updateTitle() {
        this.titleText.setText(device.getCurrentSelector().getName());
    }

    @Override
    protected void onAttached(View view) {
        super.onAttached(view);
        device.addListener(this);
    }

    @Override
    public void onReady(Zone zone) {
    }

    /**
     * Only a selector change matters here; the icon and the title are both refreshed, since each
     * depends on the current selector.
     */
    @Override
    public void onChanged(Zone zone, RemoteController.Change change) {
        switch (change) {
            case SELECTOR:
                this.setIconDrawable(this.getDeviceIcon());
                updateTitle();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetached(View view) {
        super.onDetached(view);
        device.removeListener(this);
    }

    @Override
    public View createView() {
        View view = super.createView();

        this.titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setOnClickListener(new ButtonActionClickListener(this));

        setIconDrawable(this.getDeviceIcon());
        updateTitle();

        return view;
    }
}
