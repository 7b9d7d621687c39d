package com.obmelio.jp.newremote.view.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.RemoteConnection;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.ToolbarActivity;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.List;

/**
 * Base of the settings screens of one zone: the zone handed on by the opener (Zone.unregister(), the
 * DeviceManager's main device), the header in its room colour, and an input dialog.
 * The screen closes when the zone is powered off (unless opened with "IgnorePowerCheck", as from the
 * initial settings) and returns to the top when the zone is gone.
 */
public abstract class SettingsBaseActivity extends ToolbarActivity implements Zone.Listener,
        DeviceManager.DeviceListener {

    /** The zone whose settings are shown */
    Zone sideDrawerFrame;

    /** The dialog shown now, if any */
    AlertDialog activeDialog;

    private boolean ignorePowerCheck;

    interface InputCallback {
        void onInput(String text);
    }

    @Override
    protected final void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        ignorePowerCheck = getIntent().getBooleanExtra("IgnorePowerCheck", false);
        sideDrawerFrame = DeviceManager.getInstance().getMainDevice();
        onCreateContent(savedInstanceState);
    }

    @Override
    protected final void onResumeReady() {
        sideDrawerFrame = DeviceManager.getInstance().getMainDevice();
        if (sideDrawerFrame == null) {
            Navigator.returnToTop(this, false);
            return;
        }
        if (!ignorePowerCheck && !sideDrawerFrame.isPowerOn()) {
            finish();
            return;
        }
        sideDrawerFrame.addListener(this);
        DeviceManager.getInstance().addDeviceListener(this);
        updateHeader();
        onLoadContent();
    }

    @Override
    protected void onPause() {
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
        if (sideDrawerFrame != null) {
            sideDrawerFrame.removeListener(this);
        }
        DeviceManager.getInstance().removeDeviceListener(this);
        super.onPause();
    }

    /**
     * Keeps the settings made on this screen (names, order, colours...) and stops listening to the zone.
     */
    final void releaseContent() {
        if (sideDrawerFrame != null) {
            sideDrawerFrame.removeListener(this);
            sideDrawerFrame.getHost().saveAll();
        }
    }

    /** Builds the screen's views (after the layout is set). */
    protected abstract void onCreateContent(Bundle savedInstanceState);

    /** Fills the screen each time it comes to the front. */
    protected abstract void onLoadContent();

    private void updateHeader() {
        setColorImage(ResourceUtils.getColoredDrawable(sideDrawerFrame.getRoomColor(), "cmn_header_base"));
    }

    /**
     * Shows a dialog to edit a text; the callback gets the text entered when confirmed.
     */
    void showInputDialog(String title, String text, String hint, InputCallback callback) {
        EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setText(text);
        input.setHint(hint);
        input.setSelection(input.getText().length());
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitleText(title);
        activeDialog = builder.setView(input)
                .setPositiveButton(ResourceUtils.getStringById(R.string.ok), new DialogConfirmListener(this, callback, input))
                .setNegativeButton(ResourceUtils.getStringById(R.string.cancel), new DialogDismissListener(this))
                .setOnCancelListener(new DialogCancelListener(this))
                .show();
    }

    @Override
    public void onReady(Zone zone) {
        Navigator.returnToTop(this, false);
    }

    @Override
    public void onChanged(Zone zone, RemoteController.Change change) {
        switch (change) {
            case POWER:
                if (!ignorePowerCheck && !sideDrawerFrame.isPowerOn()) {
                    finish();
                }
                break;
            case ROOM_COLOR:
                updateHeader();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDevicesChanged(DeviceManager deviceManager) {
    }

    @Override
    public void onDeviceAdded(DeviceManager deviceManager, RemoteController remoteController) {
    }

    @Override
    public void onDeviceStateChanged(DeviceManager deviceManager, RemoteController remoteController,
                                     RemoteConnection.ConnectionState newState) {
    }

    @Override
    public void onDeviceMoved(DeviceManager deviceManager, List<RemoteController> devices, int position) {
    }

    @Override
    public void onVisibleRemoved(List<Integer> positions) {
    }

    @Override
    public void onVisibleAdded(List<Zone> visibleDevices, List<Integer> insertPositions) {
    }

    @Override
    public void onVisibleUpdated(List<Zone> visibleDevices, List<Integer> removedPositions) {
    }
}
