/*
 * Builds the amplifier remote page for one Zone. createView inflates the layout, picks the
 * off-message by host brand, mounts a ToggleSwitchItem header seeded from the zone's adjustable
 * flag, and wires power, input, volume and mute buttons to listeners that call the CapCommands
 * made in the constructor. The header's AmpStateListener and onAttached both feed updateAmpState,
 * which shows or hides the off overlay. That method dereferences views assigned in createView, so
 * it must not run before createView.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.commands.CapCommands;
import com.obmelio.pioneer.pioneerremote.R;

public class AmpPanel extends RemotePanel {

    Zone device;

    /**
     * Built once from the zone in the constructor and shared by all the button listeners of this
     * panel.
     */
    CapCommands ampOps;

    private ToggleSwitchItem header;
    private FrameLayout offFrame;
    private TextView offMessageLabel;
    private View controlFrame;

    AmpPanel(Context context, Zone device) {
        super(context);
        this.device = device;
        ampOps = CapCommands.create(this.device);
    }

    /**
     * Reached both on attach and on each header toggle, so the overlay and message follow the
     * header's latest checked value.
     */
    void updateAmpState(boolean state) {
        if (state) {
            controlFrame.setEnabled(true);
            offFrame.setVisibility(View.INVISIBLE);
            offMessageLabel.setVisibility(View.INVISIBLE);

        } else {
            controlFrame.setEnabled(false);
            offFrame.setVisibility(View.VISIBLE);
            offMessageLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAttached(View view) {
        // Re-syncs the overlay with the header's current checked value each time the panel is
        // attached.
        updateAmpState(header.isCheckedValue());
    }

    @Override
    public View createView() {
        View rootView = this.inflateLayout(R.layout.layout_remote_ri_amp);
        controlFrame = rootView.findViewById(R.id.control_frame);
        offFrame = (FrameLayout)rootView.findViewById(R.id.ri_off_frame);
        offMessageLabel = (TextView)rootView.findViewById(R.id.off_message_label);
        // This flag picks the off-message text here and, further down, whether the mute button is
        // enabled at all.
        boolean isObmelio = device.getHost().getDeviceInfo().isObmelio();
        if (isObmelio) {
            offMessageLabel.setText(ResourceUtils.getStringById(R.string.ampRemoteControlIsOffForObmelio));

        } else {
            offMessageLabel.setText(ResourceUtils.getStringById(R.string.ampRemoteControlIsOffForPioneer));


        }

        // header
        header = new ToggleSwitchItem(getContext(),
                device,
                ResourceUtils.getStringById(R.string.deviceControlAmp),
                device.getAdjustable()
        );
        FrameLayout headerFrame = (FrameLayout)rootView.findViewById(R.id.header_frame);
        headerFrame.addView(header.createView());
        // Each toggle goes through AmpStateListener, which stores the flag on the zone, saves the
        // host and refreshes the overlay.
        header.setChangeListener(new AmpStateListener(this));

        bindButton(R.id.power_button, new AmpPowerClickListener(this));
        bindButton(R.id.input_up_button, new AmpInputUpClickListener(this));
        bindButton(R.id.input_down_button, new AmpInputDownClickListener(this));
        bindButton(R.id.vol_up_button, new AmpVolUpClickListener(this));
        bindButton(R.id.vol_down_button, new AmpVolDownClickListener(this));
        // Mute is enabled only on Obmelio hosts; on others bindItemButton dims its image to 0.125
        // alpha and attaches no listener.
        bindItemButton(R.id.mute_button, isObmelio, R.drawable.remote_mute_off, null, new AmpMuteClickListener(this));


        return rootView;
    }

}
