/*
 * Builds a panel that shows the zone's current source icon, or a message naming the zone when it
 * is not controlled and a casting device is known. With playback-control support, the icon comes
 * from the selector info's device and the message is picked by service type. Otherwise the icon
 * comes from the current selector. Tapping the icon asks the detail view to refresh.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.control.MediaQueue;
import com.obmelio.pioneer.pioneerremote.R;

public class CastMessageView extends BaseMainPanel {
    CastMessageView(Context ctx, Zone dev) {
        super(ctx, dev);
    }

    @Override
    public View createView() {
        View frame = inflateLayout(R.layout.layout_player_full_general);
        ImageView iconView = (ImageView) frame.findViewById(R.id.icon_image);
        TextView titleView = (TextView) frame.findViewById(R.id.message_label);
        Drawable iconDrawable = null;
        if (PlayerText.supportsPlaybackControls(device)) {
            MediaQueue mediaQueue = device.getSelectorInfo();
            DeviceInfo2 activeDevice = mediaQueue.getDevice();
            if (activeDevice != null)
                iconDrawable = mediaQueue.getDevice().getIcon();
            String message = null;
            // A message is set only when the zone is not controlled and a device is known; service
            // types other than the three listed leave it null.
            if (!device.isControlled() && activeDevice != null) {
                switch (activeDevice.getServiceType()) {
                    case GOOGLE_CAST:
                        message = String.format(getContext().getResources().getString(R.string.c4a_notCastAtZone), device.getNameOrDefault());
                        break;
                    case PLAY_FI:
                        message = String.format(getContext().getResources().getString(R.string.playfi_notCastAtZone), device.getNameOrDefault());
                        break;
                    case ALEXA:
                        message = String.format(getContext().getResources().getString(R.string.alexa_notCastAtZone), device.getNameOrDefault());
                        break;
                }

            }
            // The message takes the icon's place; the icon is hidden as INVISIBLE, so it keeps its
            // space in the layout.
            if(message != null) {
                titleView.setText(message);
                titleView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.INVISIBLE);
            } else {
                titleView.setVisibility(View.INVISIBLE);
                iconView.setVisibility(View.VISIBLE);
            }
        } else {
            // Without playback controls the title is always hidden, and the icon is set only when
            // a current selector exists.
            DeviceInfoUtil currentSelector = device.getCurrentSelector();
            if(currentSelector != null)
                iconDrawable = currentSelector.getIcon().getIcon();
            titleView.setVisibility(View.INVISIBLE);
        }
        // With no drawable, the icon view keeps whatever the layout gave it and gets no click
        // listener.
        if(iconDrawable != null) {
            iconView.setImageDrawable(iconDrawable);
            iconView.setOnClickListener(new IconClickListener2(this));
        }
        return frame;
    }
}
