/*
 * Drives a DAB tuner for one zone by sending PRS, TUN and OSD commands and by querying PRS and
 * DSN. handleCommand routes the replies, and the PRS preset index and the DSN station text are
 * cached. startPolling queries both at once and starts a timer that repeats the queries until
 * stopPolling. Listeners are notified only while the zone's source is DAB.
 */
package com.obmelio.jp.newremote.tuner;

import com.obmelio.jp.newremote.app.deviceinfo.ConnectionType;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.jp.newremote.util.RepeatingTimer;

import java.io.CharConversionException;

public class TunerPresetController {

    private Zone receiver;
    private RepeatingTimer presetPollTask;
    /**
     * Last preset number reported by PRS, parsed as hex.
     */
    private int presetIndex;
    /**
     * Null after startPolling and empty after any step, so that the next DSN reply counts as a
     * change.
     */
    private String lastStationText;
    RemoteController remote;

    private TunerPresetController(Zone receiver, RemoteController remote) {
        this.remote = remote;
        this.receiver = receiver;
    }

    public static TunerPresetController create(Zone receiver, RemoteController remote) {
        return new TunerPresetController(receiver, remote);
    }

    private void onPresetUpdated(ResponseValue value) {
        try {
            int value1 = value.getHexValue();
            // The index is stored on any change, but listeners are notified only while the source
            // is DAB.
            if (presetIndex != value1) {
                presetIndex = value1;
                if (receiver.getSourceType() == ConnectionType.TUNER_DAB)
                    remote.notifyChangeFor(RemoteController.Change.TUNER_PRESET, receiver.getZoneId());
            }
        }
        catch (CharConversionException ex) {
        }
    }

    private void stepPreset(boolean forward) {
        lastStationText = "";
        remote.sendCommandWithValue(MessageType.PRS, forward ? "UP" : "DOWN");
        // After stepping, PRS and DSN are queried so the cached index and station text follow the
        // device.
        remote.queryCommand(MessageType.PRS);
        remote.queryCommand(MessageType.DSN);
    }

    private void onStationTextChanged(ResponseValue responseValue) {
        // A null or differing cached text triggers an update, and the stored copy is trimmed.
        if (lastStationText == null || !lastStationText.equals(responseValue.toString())) {
            lastStationText = responseValue.toString().trim();

            if (receiver.getSourceType() == ConnectionType.TUNER_DAB)
                this.remote.notifyChangeFor(RemoteController.Change.RADIO_STATION, receiver.getZoneId());
        }
    }

    private void stepTuner(boolean forward) {
        lastStationText = "";
        remote.sendCommandWithValue(MessageType.TUN, forward ? "UP" : "DOWN");
        // After each TUN step, OSD ENTER is sent before the refresh queries.
        remote.sendCommandWithValue(MessageType.OSD, "ENTER");
        remote.queryCommand(MessageType.PRS);
        remote.queryCommand(MessageType.DSN);
    }

    private void onTuningUpdated(ResponseValue responseValue) {
        // Tuning responses are accepted but need no handling here.
    }

    public int getPresetCount() {
        return remote.getDeviceInfo().getDabPresetCount();
    }

    public void selectPreset(int preset) {
        if (1 <= preset && preset <= getPresetCount()) {
            // The preset is sent as two uppercase hex digits, and PRS is queried at once so
            // presetIndex follows the selection.
            remote.sendCommandWithValue(MessageType.PRM, String.format("%02X", preset));
            remote.queryCommand(MessageType.PRS);
        }
    }

    public boolean handleCommand(Message message) {
        // Returns false when there is no DAB tuner, and for types other than TUN, PRS and DSN,
        // leaving such messages unhandled here.
        if (!remote.hasDabTuner())
            return false;

        switch (message.getType()) {
            case TUN:
                onTuningUpdated(message.getValue());
                return true;

            case PRS:
                onPresetUpdated(message.getValue());
                return true;

            case DSN:
                onStationTextChanged(message.getValue());
                return true;

            default:
                return false;
        }
    }

    public void stopTuning() {
        remote.queryCommand(MessageType.TUN);
    }

    public String getStationText() {
        return lastStationText;
    }

    public void stopPolling() {
        if (presetPollTask != null) {
            presetPollTask.cancel();
            presetPollTask = null;
        }
    }

    public int getPresetIndex() {
        return presetIndex;
    }

    public void startPolling() {
        // Cancels any existing timer first so repeated starts keep only one running. The text is
        // reset to null so the first DSN reply notifies.
        stopPolling();
        lastStationText = null;
        remote.queryCommand(MessageType.DSN);
        remote.queryCommand(MessageType.PRS);
        presetPollTask = RepeatingTimer.create(new PresetRefreshTask(this), true);
        // The refresh task repeats the DSN and PRS queries with a 5 * 1000 ms interval.
        presetPollTask.start(true, 5 * 1000);
    }

    public void presetUp() {
        stepPreset(true);
    }

    public void presetDown() {
        stepPreset(false);
    }

    public void tuneUp() {
        stepTuner(true);
    }

    public void tuneDown() {
        stepTuner(false);
    }
}
