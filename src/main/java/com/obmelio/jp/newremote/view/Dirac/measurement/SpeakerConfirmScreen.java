/*
 * Shows the receiver's current speaker layout (layout name, subwoofer count and the two height
 * groups) before measuring. onAttach queries the SPI command and disables Next. The SPEAKER_INFO
 * event then calls onReady, which fills the texts and enables Next once a layout exists. The
 * speaker-setting button moves the device into its Dirac speaker-setting UI. When the device
 * reports leaving that UI, the flow goes to CONFIG_CHANGING.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout;
import com.obmelio.pioneer.pioneerremote.R;

final class SpeakerConfirmScreen extends DiracMeasurementView {
    private TextView layoutNameText;
    private TextView subwooferText;
    private TextView height1Text;
    private TextView height2Text;
    View nextButton;
    View configButton;

    @Override
    protected boolean onDeviceUiStateChanged(RemoteController.DeviceUi oldUi) {
        if (oldUi == RemoteController.DeviceUi.DEVICE_UI_DIRAC_SP_SETTING) {
            goTo(MeasurementStep.CONFIG_CHANGING);
            // Returning true marks the change as handled, so the superclass does not process it.
            return true;
        }
        return super.onDeviceUiStateChanged(oldUi);
    }

    @Override
    protected void onDeviceEvent(Zone zone, RemoteController.Change event) {
        if (event == RemoteController.Change.SPEAKER_INFO) {
            // Fills the screen before the superclass also sees the event.
            onReady();
        }
        super.onDeviceEvent(zone, event);
    }

    SpeakerConfirmScreen(Activity activity, MeasurementHost host,
                                                 Zone device, DiracMeasurementController controller) {
        super(MeasurementStep.CONFIG_CHECK, activity, host, device, controller);
    }

    @Override
    public View createView() {
        View view = inflateLayout(R.layout.layout_dirac_measurement_sp_confirm);

        nextButton = view.findViewById(R.id.next_button);
        configButton = view.findViewById(R.id.config_button);

        layoutNameText = (TextView) view.findViewById(R.id.config);
        subwooferText = (TextView) view.findViewById(R.id.sw);
        height1Text = (TextView) view.findViewById(R.id.height1);
        height2Text = (TextView) view.findViewById(R.id.height2);

        configButton.setOnClickListener(new SpeakerSettingClickListener(this));

        nextButton.setOnClickListener(new NextClickListener(this));

        return view;
    }

    @Override
    public void onReady() {
        SpeakerLayout currentLayout = ((AudioSettings) device).getSpeakerInfo();

        // When the layout is null nothing is updated, so Next stays disabled from onAttach.
        if (currentLayout != null) {
            // Two subwoofers show "2ch" and one shows "1ch". Any other count, such as 0 or 3,
            // shows "No".
            String swText = currentLayout.getSubwooferCount() == 2 ? "2ch" : (currentLayout.getSubwooferCount() == 1 ? "1ch" : "No");
            layoutNameText.setText(currentLayout.getLayoutName());
            subwooferText.setText(swText);
            height1Text.setText(currentLayout.positionGroup(SpeakerLayout.SpeakerPosition.HEIGHT1_LEFT));
            height2Text.setText(currentLayout.positionGroup(SpeakerLayout.SpeakerPosition.HEIGHT2_LEFT));

            nextButton.setEnabled(currentLayout != null);
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();
        setLoading(true);

        device.getHost().queryCommand(MessageType.SPI);

        // Disabled until onReady sees a layout, so the user cannot continue with stale or missing
        // speaker info.
        nextButton.setEnabled(false);
    }

    @Override
    public void onHide() {
        super.onHide();
        // Refreshes the texts from the device's current layout when the screen is hidden.
        onReady();
    }

    @Override
    protected void onPaused() {
        super.onPaused();
        restart(false);
    }
}
