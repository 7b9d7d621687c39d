/*
 * Last step of the filter-design flow. It names the slot that was edited and shows a switch that
 * selects that slot on the device's slot controller. The switch is checked when the slot
 * controller's selected slot equals the session's selected slot. That comparison is made when the
 * view is built, on each DIRAC_SLOT_SELECTION event, and in a delayed resync. A toggle goes
 * through CompleteSwitchListener, which sends the selection and schedules timer 0. createView must
 * run before any event or toggle arrives, because it sets the fields that the listeners and
 * onDeviceEvent read.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.dirac.DiracSlotController;
import com.obmelio.jp.newremote.view.Dirac.DiracFormat;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.widget.CustomSwitch;
import com.obmelio.pioneer.pioneerremote.R;

final class CompleteStep extends DiracStepController {
    CustomSwitch settingSwitch;
    TimerScheduler scheduler;
    DiracSlotController slotController;

    public CompleteStep(Activity activity, StepHost host, Zone zone, DiracFilterController session) {
        super(Step.COMPLETE, activity, host, zone, session);
    }

    @Override
    public View createView() {
        View v = inflateLayout(R.layout.layout_dirac_filterdesign_complete);
        View completeButton = v.findViewById(R.id.complete_button);
        TextView applyText = v.findViewById(R.id.apply_text);
        settingSwitch = v.findViewById(R.id.setting_switch);

        // Timer id 0 holds the resync that CompleteSwitchListener schedules after a toggle;
        // onDeviceEvent cancels it.
        scheduler = new TimerScheduler(new Handler(), 1);
        slotController = device.getHost().getPictureControl();

        applyText.setText(String.format(ResourceUtils.getStringById(R.string.dirac_manualAdjust_compMessage2),
                DiracFormat.getSlotName(diracSession.getSelectedSlot())));
        // Initial state is set without animation. For example, if the device and the session both
        // report slot 2 the switch starts on; if the device reports -1 it starts off.
        settingSwitch.setCheckedNoAnimation(slotController.getSelectedSlot() == diracSession.getSelectedSlot());
        settingSwitch.setOnDrawable(ResourceUtils.getColoredDrawable(device.getRoomColor(), "cmn_switch_on"));
        settingSwitch.setOnCheckedChangeListener(new CompleteSwitchListener(this));

        completeButton.setOnClickListener(new CompleteButtonClickListener(this));
        return v;
    }

    @Override
    public void onShown() {
        super.onShown();
        setBusy(false);
    }

    @Override
    protected void onDeviceEvent(Zone zone, RemoteController.Change change) {
        if (change == RemoteController.Change.DIRAC_SLOT_SELECTION) {
            // The device reported a new selection, so the switch is refreshed from real state
            // right away.
            settingSwitch.setChecked(slotController.getSelectedSlot() == diracSession.getSelectedSlot());
            // With the state already synced, the pending 3000 ms resync from the switch listener
            // is not needed.
            scheduler.cancel(0);
        }

        super.onDeviceEvent(zone, change);
    }
}
