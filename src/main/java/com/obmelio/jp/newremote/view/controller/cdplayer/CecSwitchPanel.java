/*
 * Header strip for the CEC player page: a CEC switch plus the current selector name, kept in sync
 * with the Zone through its listener callbacks. onAttached registers with the zone and its
 * selector info, refreshes, and asks the host to send CEC if enabled; onDetached cancels pending
 * timer work and unregisters. Every relevant change funnels into refreshState, which derives the
 * switch's checked and enabled state from the host's CEC flag and route and from FC, Google Cast
 * and Play-Fi blockers. It notifies the CecStateListener only when that outcome changes. The
 * net/USB callbacks are implemented as no-ops.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.control.CellModel;
import com.obmelio.jp.newremote.control.NetUsbList;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbChangeType;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbListener;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbScreen;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbStorageType;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.widget.CustomSwitch;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

public class CecSwitchPanel extends InflatedPanel implements Zone.Listener, NetUsbListener {

    private TextView selectorLabel;
    CustomSwitch cecSwitch;

    Zone device;

    /**
     * Single-slot scheduler on the main-thread Handler; a CEC_ENABLE change cancels its task 0,
     * and detaching cancels all of its tasks.
     */
    TimerScheduler delayedUpdater;

    /**
     * Last reported CEC-on value; it starts false and is returned by isCecOn.
     */
    private boolean checked;
    /**
     * These three flags remember the last seen FC-slave, Google Cast and Play-Fi values, so a
     * change in the blocking source is reported even when checked stays false and the page can
     * switch its off-message.
     */
    private boolean lastCecBlocked = false;
    private boolean lastRiBlocked = false;
    private boolean lastPlayfiBlocked = false;

    private CecStateListener stateListener;
    private boolean isMain;

    CecSwitchPanel(Context context, Zone device, boolean isMain) {
        super(context);
        this.device = device;
        this.isMain = isMain;
        this.delayedUpdater = new TimerScheduler(new Handler(), 1);
    }

    /**
     * Registration happens before the first refresh, so changes arriving after this point are not
     * missed; onDetached undoes both registrations.
     */
    @Override
    protected void onAttached(View view) {
        this.device.addListener(this);
        this.device.getSelectorInfo().addListener(this);
        this.refreshState();
        this.device.getHost().sendCecIfEnabled();
    }

    @Override
    public void onReady(Zone device) {
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo2 old, DeviceInfo2 current) {
        // Guarded because device info can change before createView has assigned the switch.
        if (this.cecSwitch != null) {
            this.refreshState();
        }
    }

    @Override
    public void onChanged(Zone device, RemoteController.Change change) {
        // Change kinds not listed here are ignored.
        switch (change) {
            case ROOM_COLOR:
                if (this.cecSwitch != null) {
                    this.cecSwitch.setOnDrawable(ResourceUtils.getColoredDrawable(this.device.getRoomColor(), "cmn_switch_on"));
                }
                break;

            case CEC_ROUTE:
                this.refreshState();
                break;

            case GROUP:
                if (this.cecSwitch != null) {
                    this.refreshState();
                }
                break;

            case SELECTOR:
                // The selector label is updated without a null check, so it relies on createView
                // having run.
                this.selectorLabel.setText(this.device.getCurrentSelector().getName());
                if (this.cecSwitch != null) {
                    this.refreshState();
                }
                break;

            // Before refreshing, the switch is re-enabled and any pending task 0 on the scheduler
            // is cancelled.
            case CEC_ENABLE:
                this.delayedUpdater.cancel(0);
                this.cecSwitch.setEnabled(true);
                this.refreshState();
                break;
        }
    }

    @Override
    public void onCellChanged(CellModel cell) {
        // NOP
    }

    @Override
    public void onListChanged(NetUsbList netUsbList) {
        // NOP
    }

    @Override
    public void onMessage(String type, String value) {
        // NOP
    }

    @Override
    public void onStorageChanged(NetUsbStorageType netUsbStorageType) {
        // NOP
    }

    @Override
    public void onScreenChanged(NetUsbScreen netUsbScreen, NetUsbChangeType changeType) {
        // NOP
    }

    void setStateListener(CecStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Worked case: with CEC enabled, isMain true and isMainOrSub true, mainStopped is false, so
     * with no blockers newChecked is true; on a sub-zone panel under the same route, mainStopped
     * is true and the switch shows off.
     */
    private void refreshState() {
        boolean cecMode = this.device.getHost().isCecEnabled();
        boolean cdFcMode = this.device.getRemoteControl().isSlave();
        boolean isGoogleCast = this.device.isGoogleCast();
        boolean isPlayFi = this.device.isPlayFiSource();
        // True when the host's CEC route points at the other zone from the one this panel was
        // built for.
        boolean mainStopped = this.isMain != this.device.getHost().getCecRoute().isMainOrSub();

        // CEC counts as on only when routed to this panel's zone and no FC, Google Cast or Play-Fi source takes over
        boolean newChecked = cecMode && !mainStopped && !cdFcMode && !isGoogleCast && !isPlayFi;
        // FC slave mode and Google Cast lock the switch, but a Play-Fi source only unchecks it and
        // leaves it enabled.
        this.cecSwitch.setEnabled(!(cdFcMode || isGoogleCast));
        this.cecSwitch.setChecked(newChecked);

        // The view is updated on every call, but the listener fires only when the result or a
        // blocker flag differs from the last report.
        if (newChecked != this.checked || cdFcMode != this.lastCecBlocked || isGoogleCast != this.lastRiBlocked || isPlayFi != this.lastPlayfiBlocked) {
            this.checked = newChecked;
            this.lastCecBlocked = cdFcMode;
            this.lastRiBlocked = isGoogleCast;
            this.lastPlayfiBlocked = isPlayFi;
            if (this.stateListener != null) {
                this.stateListener.onStateChanged(this.checked);
            }
        }
    }

    /**
     * Pending timer tasks are cancelled before unregistering, so no scheduled update can run
     * against a detached view.
     */
    @Override
    protected void onDetached(View view) {
        this.delayedUpdater.cancelAll();
        this.device.removeListener(this);
        this.device.getSelectorInfo().removeListener(this);
    }

    @Override
    public View createView() {
        View rootView = inflateLayout(R.layout.layout_remote_cec_switch);
        this.cecSwitch = (CustomSwitch) rootView.findViewById(R.id.cec_switch);
        // The initial checked value comes without animation from the host flag alone; the
        // refreshState call below then applies the route and blocker rules.
        this.cecSwitch.setCheckedNoAnimation(this.device.getHost().isCecEnabled());
        this.cecSwitch.setOnDrawable(ResourceUtils.getColoredDrawable(this.device.getRoomColor(), "cmn_switch_on"));
        this.cecSwitch.setOnCheckedChangeListener(new SwitchChangeListener(this));
        this.selectorLabel = (TextView) rootView.findViewById(R.id.selector_label);
        this.selectorLabel.setText(this.device.getCurrentSelector().getName());
        // No state listener is set yet at this point, so this first refresh updates only the
        // cached fields and the switch.
        refreshState();
        return rootView;
    }

    /**
     * Returns the last reported value, not a fresh query of the host.
     */
    boolean isCecOn() {
        return this.checked;
    }

    public interface CecStateListener {
        void onStateChanged(boolean newState);
    }
}
