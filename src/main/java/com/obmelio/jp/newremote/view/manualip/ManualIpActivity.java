/*
 * Lets the user type an IPv4 address and connect to it through a ManualIpConnection, reporting the
 * outcome through dialogs and analytics. onInitialize wires the field and buttons to the listener
 * classes and prefills the field. connectToEnteredIp validates the four octets, sets connecting,
 * locks the inputs and starts the connection. onStatusChanged receives the result, clears
 * connecting and either closes the screen or shows an error dialog. The connecting flag is shared
 * with the listeners: it blocks clearing and back navigation, and the error dialogs' listeners
 * unlock the inputs once the user dismisses them.
 */
package com.obmelio.jp.newremote.view.manualip;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.ManualIpConnection;
import com.obmelio.jp.newremote.audio.RemoteConnection;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.ToolbarActivity;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.Locale;

public class ManualIpActivity extends ToolbarActivity implements ManualIpConnection.StatusListener {
    FrameLayout rootFrame;
    EditText ipAddressEdit;
    private ImageButton deleteButton;
    private View connectButton;
    private View connectingFrame;
    /**
     * The dialog currently on screen, kept so onPause can dismiss it; every dialog listener sets
     * it back to null.
     */
    AlertDialog dialog;
    /**
     * True from the start of a connection attempt until its status arrives; while true, back
     * presses and the clear button do nothing and resuming keeps the inputs locked.
     */
    boolean connecting;

    @Override
    protected final ToolbarActivity.NavigationMode getNavigationMode() {
        return ToolbarActivity.NavigationMode.CLOSE;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_manual_ip;
    }

    @Override
    public void onResumeReady() {
        AnalyticsTracker.getInstance().trackScreen(this, "ManualIP");
        attachContainer(rootFrame);
        // Reapplies the lock after a pause: locked if an attempt is still running, otherwise
        // unlocked with the keyboard shown. This also unlocks inputs left locked when onPause
        // dismissed an error dialog, since dismiss does not run the cancel listener.
        setInputEnabled(connecting);
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        rootFrame = (FrameLayout) findViewById(R.id.root_frame);
        ipAddressEdit = (EditText) findViewById(R.id.ip_address_edit);
        ipAddressEdit.setOnEditorActionListener(new ManualIpEditorActionListener(this));
        connectingFrame = findViewById(R.id.connecting_frame);
        connecting = false;
        deleteButton = (ImageButton) findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new ClearIpClickListener(this));
        connectButton = findViewById(R.id.connect_button);
        connectButton.setOnClickListener(new ConnectClickListener(this));
        WifiManager wifiMan = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Zero means no Wi-Fi address is known and suppresses the prefill.
        int targetIp = 0;
        if (wifiMan != null) {
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            targetIp = wifiInf.getIpAddress();
        }
        // An address passed in by the caller takes precedence over the Wi-Fi prefill.
        String savedIp = getIntent().getStringExtra("ManualIpAddress");
        if (savedIp == null || savedIp.length() == 0) {
            // Prefill the first three octets of the phone's own address
            if (targetIp != 0) {
                String current = String.format(Locale.getDefault(), "%d.%d.%d.",
                        (targetIp >> 0) & 0xFF,
                        (targetIp >> 8) & 0xFF,
                        (targetIp >> 16) & 0xFF
                );
                ipAddressEdit.setText(current);
            }
        } else {
            ipAddressEdit.setText(savedIp);
        }
    }

    private void showInvalidIpDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitleText(getString(R.string.invalidIpAddress));
        dialog = builder
                .setCancelable(true)
                .setPositiveButton(getString(R.string.ok), new InvalidIpOkListener(this))
                .setOnCancelListener(new InvalidIpCancelListener(this))
                .show();
    }

    private boolean isValidOctet(String octet) {
        // Accepts one to three ASCII digits with a value of 0 to 255, so "0" and "007" pass while
        // "", "1a", "-1" and "256" fail; the digit loop runs first, so Integer.valueOf never sees
        // a non-number.
        if (octet.length() <= 0 || octet.length() > 3) {
            return false;
        }
        for (int z = 0; z < octet.length(); ++z) {
            char c = octet.charAt(z);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        int val = Integer.valueOf(octet);
        return val >= 0 && val <= 255;
    }

    /**
     * Called only on octets that already passed isValidOctet, so the 0 fallback is not reached on
     * that path.
     */
    private int parseOctet(String octet) {
        try {
            return Integer.parseInt(octet);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Passing true locks the delete button, connect button and field, shows the connecting frame
     * and hides the keyboard; passing false unlocks them, hides the frame and forces the keyboard
     * open on the field.
     */
    final void setInputEnabled(boolean enabled) {
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        deleteButton.setEnabled(!enabled);
        connectButton.setEnabled(!enabled);
        ipAddressEdit.setEnabled(!enabled);
        ipAddressEdit.setFocusable(!enabled);
        ipAddressEdit.setFocusableInTouchMode(!enabled);
        // Without the input method service, only the enabled and focus flags change, and the
        // connecting frame keeps its current visibility.
        if (imm != null) {
            if (!enabled) {
                connectingFrame.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                imm.showSoftInput(ipAddressEdit, 0);
                ipAddressEdit.requestFocus();
            } else {
                connectingFrame.setVisibility(View.VISIBLE);
                imm.hideSoftInputFromWindow(rootFrame.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    final void connectToEnteredIp() {
        String target = ipAddressEdit.getText().toString();
        // A limit of 0 drops trailing empty strings, so "192.168.1." yields three parts and fails
        // the length check, while "1..2.3" keeps an empty part that isValidOctet rejects.
        String[] values = target.split("\\.", 0);
        LogUtil.LogTags.dbgLogger.log("values = " + values.length + "  " + target);
        if (values.length != 4 ||
                !isValidOctet(values[0]) ||
                !isValidOctet(values[1]) ||
                !isValidOctet(values[2]) ||
                !isValidOctet(values[3])) {
            showInvalidIpDialog();
            return;
        }
        // Each cast keeps the low eight bits, so octet 200 becomes the signed byte -56 but still
        // carries the same bits.
        byte[] ipBytes = new byte[] {
                (byte)parseOctet(values[0]),
                (byte)parseOctet(values[1]),
                (byte)parseOctet(values[2]),
                (byte)parseOctet(values[3])
        };
        ManualIpConnection manualConnection = ManualIpConnection.fromBytes(ipBytes, this);
        // If fromBytes returns null, nothing changes and no dialog appears. Otherwise connecting
        // is set before the inputs are locked and the connection starts, so back and clear are
        // blocked for the whole attempt.
        if (manualConnection != null) {
            connecting = true;
            setInputEnabled(true);
            manualConnection.connect();
        }
    }

    @Override
    public void onStatusChanged(RemoteConnection connection, RemoteConnection.ConnectionState state) {
        if (connection instanceof ManualIpConnection) {
            ManualIpConnection manualIpConnection = (ManualIpConnection) connection;
            // Clearing the listener first means each attempt is handled once. connecting is reset
            // before onBackPressed, because that override ignores back presses while an attempt is
            // running.
            manualIpConnection.clearListener();
            connecting = false;
            String status = "failed";
            // ACTIVE closes the screen; DISCONNECTED is reported as an unsupported device; any
            // other state gets the generic connection error. Inputs stay locked until an error
            // dialog's listener unlocks them.
            switch (state) {
                case ACTIVE:
                    onBackPressed();
                    status = "success";
                    break;
                case DISCONNECTED:
                    showUnsupportedDeviceDialog();
                    status = "unsupported";
                    break;
                default:
                    showConnectErrorDialog();
            }
            AnalyticsTracker.getInstance().trackParamEvent("manual_input", "manual_input_result", status);
        }
    }

    private void showConnectErrorDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitleText(getString(R.string.connectErrorTitle));
        dialog = builder
                .setMessage(getString(R.string.connectErrorMessage))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.ok), new ConnectErrorOkListener(this))
                .setOnCancelListener(new ConnectErrorCancelListener(this))
                .show();
    }

    private void showUnsupportedDeviceDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitleText(getString(R.string.connectErrorTitle));
        dialog = builder
                .setMessage(getString(R.string.unsupportedDeviceMessage))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.ok), new UnsupportedOkListener(this))
                .setOnCancelListener(new UnsupportedCancelListener(this))
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed during an attempt, so the screen cannot close before its status
        // arrives.
        if (!connecting) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        // Dismisses any open dialog so it does not stay attached while the activity is paused.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onPause();
    }

    @Override
    protected final String getTitleText(){
        return ResourceUtils.getStringById(R.string.sd_manualSearch);
    }
}
