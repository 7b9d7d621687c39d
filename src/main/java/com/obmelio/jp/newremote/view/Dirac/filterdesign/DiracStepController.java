/*
 * Base for each page of the Dirac filter-design flow: it holds the zone, its controller and the
 * Dirac session, and reacts to device, connection and host-visibility changes. onStart registers
 * listeners and either sets ACTIVE or pauses; onDetach marks the page DETACHED, unregisters the
 * listeners and disables the view tree. A ControllerState field gates pause and resume. Power-off,
 * a non-normal device UI, a lost connection while visible, and a confirmed user cancel all pass
 * through runOnCompletion, which subclasses override to wind the session down before the host
 * finishes.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.RemoteConnection;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

abstract class DiracStepController extends InflatedPanel {

    protected final Activity activity;
    protected final Zone device;
    /**
     * Taken from the zone; it supplies the device UI status and carries the connection listener.
     */
    protected final RemoteController deviceStatus;
    protected final DiracFilterController diracSession;

    private final Step step;
    private final StepHost host;

    private AlertDialog manualAdjustDialog;
    /**
     * Starts ACTIVE; onStart sets it again from host visibility.
     */
    private ControllerState state = ControllerState.ACTIVE;
    /**
     * Created once so the same instances added in onStart are the ones removed in onDetach.
     */
    private RemoteConnection.ConnectionListener connectionListener = new ConnectionListenerAdapter(this);
    private Zone.Listener deviceListener = new ZoneListener(this);

    protected DiracStepController(
            final Step step, final Activity activity, final StepHost host,
            final Zone device, final DiracFilterController diracSession)
    {
        super(activity);
        this.step = step;
        this.activity = activity;
        this.host = host;
        this.device = device;
        this.deviceStatus = device.getHost();
        this.diracSession = diracSession;
    }

    /**
     * Called from onStart and on POWER changes. When the zone is off, the flow ends through
     * runOnCompletion without a cancel, then the host finishes.
     */
    private void checkPowerState() {
        if (!device.isPowerOn()) {
            runOnCompletion(false, () -> host.finish2());
        }
    }

    @Override
    protected void onAttached(final View newRootView)
    {
    }

    protected void onDeviceEvent(final Zone device, final RemoteController.Change change)
    {
        // Only UI-status and power changes are handled; other change kinds are ignored.
        switch (change) {
            case DEVICE_UI_STATUS:
                onDeviceUiChanged(deviceStatus.getDeviceUi());
                break;

            case POWER:
                checkPowerState();
                break;
        }
    }
    protected void onDeviceUiChanged(final RemoteController.DeviceUi newDeviceUi)
    {
        // Any UI other than normal ends the flow through the cancel path, which destroys the
        // session before finishing.
        if (newDeviceUi != RemoteController.DeviceUi.DEVICE_UI_NORMAL)
        {
            runOnCompletion(true, () -> destroyAndFinish());
        }
    }
    protected void onConnectionChanged(
            final RemoteConnection connection, final RemoteConnection.ConnectionState state)
    {
        LogUtil.LogTags.drcLogger.info("Dirac " + this.getClass().getName() + " app connection changed: " + state);
        // An ACTIVE connection re-evaluates pausing. Any other state ends the flow only while the
        // host is visible; when hidden nothing happens.
        if (state == RemoteConnection.ConnectionState.ACTIVE) {
            updatePauseState();
        } else if (host.isVisible()) {
            runOnCompletion(false, () -> destroyAndFinish());
        }
    }

    /**
     * Visible and PAUSED moves to RESUMING, then onResumedState; hidden and ACTIVE moves to
     * PAUSING, then onPausedState. Every other combination, such as hidden while CANCELLING, or
     * any state once DETACHED, leaves the state unchanged.
     */
    private void updatePauseState()
    {
        if (state != ControllerState.DETACHED) {
            if (host.isVisible()) {
                if (state == ControllerState.PAUSED) {
                    state = ControllerState.RESUMING;
                    LogUtil.LogTags.drcLogger.info("Dirac VC resuming");
                    onResumedState();
                }
            } else if (state == ControllerState.ACTIVE) {
                state = ControllerState.PAUSING;
                LogUtil.LogTags.drcLogger.info("Dirac VC pausing");
                onPausedState();
            }
        }
    }

    /**
     * Resume and pause share one path; the direction comes from host.isVisible(), not from which
     * method was called.
     */
    public final void onResumeHost()
    {
        updatePauseState();
    }

    public final void onPauseHost()
    {
        updatePauseState();
    }

    protected final void setBusy(final boolean state)
    {
        host.setBusy(state);
    }

    public void onStart()
    {
        deviceStatus.addListener(connectionListener);
        device.addListener(deviceListener);

        // A visible host checks the device UI at once; a hidden one pauses immediately. The power
        // check runs in both cases.
        if (host.isVisible()) {
            state = ControllerState.ACTIVE;
            onDeviceUiChanged(deviceStatus.getDeviceUi());
        } else {
            state = ControllerState.PAUSING;
            LogUtil.LogTags.drcLogger.d("Dirac VC pausing");
            onPausedState();
        }
        checkPowerState();
    }

    public void onShown()
    {
    }

    public void onStop()
    {
    }

    public void onDetach()
    {
        // Set first so that later pause or resume events are ignored.
        state = ControllerState.DETACHED;
        if (manualAdjustDialog != null) {
            manualAdjustDialog.dismiss();
            manualAdjustDialog = null;
        }
        deviceStatus.removeListener(connectionListener);
        device.removeListener(deviceListener);
        // The root view must be a ViewGroup for this cast; its descendants are disabled, but the
        // root itself is not.
        disableChildren((ViewGroup)getView());
    }

    protected final void setCancelable2(final boolean cancelable)
    {
        host.setCancelable(cancelable);
    }

    /**
     * The host is made cancelable and the view disabled, then cancel, destroy and host.finish2 run
     * in sequence, each from the previous callback, with results ignored.
     */
    protected final void destroyAndFinish()
    {
        setCancelable2(true);
        getView().setEnabled(false);
        diracSession.cancel((result, userData) ->
                                    diracSession.destroy((result1, userData1) ->
                                                                 host.finish2()));
    }

    /**
     * Depth-first recursion, so nested groups at any depth are disabled.
     */
    private void disableChildren(final ViewGroup parent)
    {
        for (int i=0; i<parent.getChildCount(); ++i) {
            final View child = parent.getChildAt(i);
            child.setEnabled(false);
            if (child instanceof ViewGroup) {
                disableChildren((ViewGroup)child);
            }
        }
    }

    public final Step getStep()
    {
        return step;
    }

    protected void onPausedState()
    {
        LogUtil.LogTags.drcLogger.d("Dirac VC paused");
        state = ControllerState.PAUSED;
    }

    protected void onResumedState()
    {
        LogUtil.LogTags.drcLogger.d("Dirac VC resumed");
        state = ControllerState.ACTIVE;
    }

    protected final ControllerState getState()
    {
        return state;
    }

    protected final void goToStep(final Step newStep)
    {
        // Always passes true for the flag, which StepHost names forceRemeasure.
        goToStepWithFlag(newStep, true);
    }

    protected final void goToStepWithFlag(final Step newStep, final boolean flag)
    {
        host.requestStep(newStep, flag);
    }

    public final void cancel()
    {
        showCancelDialog(null);
    }

    public final void showCancelDialog(final CancelCallback callback)
    {
        final AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.prepare();
        // The reference is kept so onDetach can dismiss an open confirmation; every outcome clears
        // it.
        manualAdjustDialog = builder
                .setMessage(ResourceUtils.getStringById(R.string.dirac_manualAdjust_cancelMessage))
                .setPositiveButton(ResourceUtils.getStringById(R.string.yes), (dialog, which) -> {
                    manualAdjustDialog = null;
                    // The caller hears the result before the cancellation work starts.
                    if (callback != null) {
                        callback.onCancelResult(true);
                    }

                    // Marks the page as cancelling and blocks input and host cancellation until
                    // runOnCompletion finishes. Then the state becomes CANCELLED and
                    // destroyAndFinish makes the host cancelable again.
                    state = ControllerState.CANCELLING;
                    getView().setEnabled(false);
                    setCancelable2(false);

                    LogUtil.LogTags.drcLogger.d("Dirac ODF VC cancelling by user");
                    runOnCompletion(true, () -> {
                        state = ControllerState.CANCELLED;
                        destroyAndFinish();
                    });
                })
                .setNegativeButton(ResourceUtils.getStringById(R.string.no), (dialog, which) -> {
                    // Choosing No, like dismissing the dialog, only reports false and leaves the
                    // state untouched.
                    manualAdjustDialog = null;
                    if (callback != null) {
                        callback.onCancelResult(false);
                    }
                })
                .setOnCancelListener((dialogInterface -> {
                    manualAdjustDialog = null;
                    if (callback != null) {
                        callback.onCancelResult(false);
                    }
                }))
                .show();
    }

    /**
     * The default runs the action at once and ignores the cancel flag; subclasses override it to
     * wind the session down first.
     */
    protected void runOnCompletion(final boolean cancel, final CompletionAction action)
    {
        action.run();
    }

    public static enum Step {
        INIT_SESSION,
        SLOT_SELECT,
        EDIT,
        EXPORTING,
        COMPLETE,
        CANCEL
    }

    public enum ControllerState {
        ACTIVE,
        PAUSING,
        PAUSED,
        RESUMING,
        CANCELLING,
        CANCELLED,
        DETACHED
    }

    /**
     * Services a page needs from its container: finishing the flow, visibility, step changes, and
     * the busy and cancelable flags.
     */
    public interface StepHost
    {
        void finish2();

        boolean isVisible();

        void requestStep(Step step, boolean forceRemeasure);

        void setBusy(boolean busy);

        void setCancelable(boolean cancelable);

    }

    public interface CompletionAction
    {
        void run();
    }

    /**
     * Receives true when the user confirms cancelling, and false on No or dismissal.
     */
    public interface CancelCallback {
        void onCancelResult(final boolean cancelled);
    }
}
