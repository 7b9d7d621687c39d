/*
 * Tracks and drives the AM, FM and XM tuner of one zone, using that zone's command names.
 * setFrequency clamps to the band's bounds, switches the zone to the matching tuner input when
 * needed, and sends the frequency. The tune and preset steps send UP or DOWN. onDirectTune stores
 * a frequency that falls within range. onTuningStatus stores the current preset number and
 * confirms a pending preset selection in the shared preset list. Changes are announced to
 * listeners per zone.
 */
package com.obmelio.jp.newremote.tuner;

import com.obmelio.jp.newremote.app.deviceinfo.ConnectionType;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;
import com.obmelio.jp.newremote.app.deviceinfo.TunerBand;
import com.obmelio.jp.newremote.app.deviceinfo.TunerPreset;
import com.obmelio.jp.newremote.audio.DeviceCommands;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.discovery.Device;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

import java.io.CharConversionException;
import java.util.Locale;

public class TunerController {


    // Limits to the upper bound first, then to the lower bound.
    private int clamp(int rangeLow, int frequency, int rangeHigh) {
        // With bounds 10..20, 25 becomes 20 and 5 becomes 10; if low exceeds high, the result is
        // low.
        if (frequency > rangeHigh) frequency = rangeHigh;
        return frequency >= rangeLow ? frequency : rangeLow;
    }

    private Zone receiver;

    /**
     * The last in-range frequency from onDirectTune, in the bounds' units; 0 means unknown and
     * formats as an empty string.
     */
    private int frequency;
    private TunerBand band;
    private RemoteController remote;
    /**
     * One-based preset number last reported by the device; 0 until a status arrives.
     */
    private int presetNumber;
    /**
     * Placeholder for a selection that was sent but not yet confirmed; the next tuning status
     * clears it whether or not it matches.
     */
    private TunerPreset selectedPreset;
    private DeviceCommands tuningInfo;


    private TunerController(Zone receiver, RemoteController remote) {
        this.remote = remote;
        this.receiver = receiver;
        this.band = TunerBand.NONE;
        // The tuning and preset command names are looked up per zone.
        tuningInfo = DeviceCommands.forDevice(receiver.getZoneId());
    }

    public static TunerController create(Zone receiver, RemoteController remote) {
        return new TunerController(receiver, remote);
    }

    public static String getUnitLabel(TunerBand band) {
        switch (band) {
            case FM:
                return "MHz";
            case AM:
                return "KHz";
            case XM:
                return "ch";
            default:
                return "";
        }
    }

    public TunerBand getBand() {
        return band;
    }

    public void setBand(TunerBand band) {
        if (this.band != band) {
            this.band = band;
            // Changing band discards the frequency, so a value from the old band is not formatted
            // as the new one.
            frequency = 0;
        }
    }

    public void selectPresetByNumber(int preset) {
        // Only the main zone selects presets by number. The number is sent as two uppercase hex
        // digits, so 12 becomes 0C.
        if (receiver.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN) {
            if (preset >= 1 && preset <= remote.getPresetList().getPresetCount()) {
                selectedPreset = TunerPreset.empty(preset);
                remote.sendCommandWithValue(MessageType.PRM, String.format("%02X", preset));
            }
        }
    }

    public void setFrequency(TunerBand band, int frequency) {
        FrequencyRange.Bounds range = remote.getToneSettings().getBounds(band);

        frequency = clamp(range.getLow(), frequency, range.getHigh());
        switch (band) {
            case FM: {
                DeviceInfoUtil selector = receiver.getSelectors().findDevice(ConnectionType.TUNER_FM);
                if (selector != null) {
                    // The source is switched only when the zone is not already on the FM input; if
                    // the zone has no FM input, nothing is sent.
                    if (receiver.getSourceType() != selector.getType())
                        receiver.selectSource(selector);
                    // FM is divided by 10 and padded to five digits, so 98100 is sent as 09810;
                    // onDirectTune multiplies FM replies by 10. AM and XM are sent unscaled.
                    remote.sendCommandWithValue(tuningInfo.tuning, String.format(Locale.US, "%05d", frequency / 10));
                }
                break;
            }

            case AM: {
                DeviceInfoUtil selector = receiver.getSelectors().findDevice(ConnectionType.TUNER_AM);
                if (selector != null) {
                    if (receiver.getSourceType() != selector.getType())
                        receiver.selectSource(selector);
                    remote.sendCommandWithValue(tuningInfo.tuning, String.format(Locale.US, "%05d", frequency));
                }
                break;
            }

            case XM: {
                DeviceInfoUtil selector = receiver.getSelectors().findDevice(ConnectionType.TUNER_XM);
                if (selector != null) {
                    if (receiver.getSourceType() != selector.getType())
                        receiver.selectSource(selector);
                    remote.sendCommandWithValue(tuningInfo.tuning, String.format(Locale.US, "%05d", frequency));
                }
                break;
            }
        }
    }

    public void onTuningStatus(Message message) {
        try {

            // The reply is parsed as hex; a malformed value throws CharConversionException and the
            // whole reply is ignored.
            int presetValue = message.getValue().getHexValue();
            if (selectedPreset != null) {
                // The empty placeholder is stored only if the device reports the same number that
                // was requested.
                if (selectedPreset.getPresetId() == presetValue)
                    remote.getPresetList().updatePreset(selectedPreset);
                selectedPreset = null;
            }
            // Listeners are notified only when the preset number changes.
            if (presetValue != presetNumber) {
                presetNumber = presetValue;
                remote.notifyChangeFor(RemoteController.Change.RADIO_TUNING, receiver.getZoneId());
                remote.notifyChangeFor(RemoteController.Change.TUNER_PRESET, receiver.getZoneId());
            }
        }
        catch (CharConversionException ex) {
        }
    }


    public TunerPreset getCurrentPreset() {
        if (isTunerActive() && presetNumber > 0 && remote.isConnected()) {
            // presetNumber is one-based, while getPresetAt takes a zero-based index.
            return remote.getPresetList().getPresetAt(presetNumber - 1);
        }
        return null;
    }

    public String formatFrequency(TunerBand band, int frequency) {
        switch (band) {
            case FM: {
                // FM shows two decimals when the step is 50, or when the device lacks tuning-step
                // support and its region is EU_or_ASIA; otherwise it shows one. So 98100 shows as
                // 98.10 or 98.1, with the decimal separator taken from the default locale.
                if ((!remote.getDeviceInfo().supportsTuningStep() && remote.getDeviceInfo().getRegion() == Device.Region2.EU_or_ASIA)
                        || remote.getToneSettings().getFmStep() == 50)
                    return String.format(Locale.getDefault(), "%.2f", frequency / 1000.0);
                else
                    return String.format(Locale.getDefault(), "%.1f", frequency / 1000.0);
            }

            case AM: {
                return String.format(Locale.getDefault(), "%d", frequency);
            }

            case XM: {
                return String.format(Locale.getDefault(), "%d", frequency);
            }

            default:
                return "";
        }
    }

    public void onDirectTune(Message message) {
        try {
            FrequencyRange.Bounds range;
            int value;
            // The band comes from the zone's current source, not the band field, and other sources
            // ignore the reply. FM values are scaled by 10, and out-of-range values are dropped
            // without a notification.
            switch (receiver.getSourceType()) {
                case TUNER_AM:
                    range = getRangeFor(TunerBand.AM);
                    value = message.getValue().getIntValue();
                    break;

                case TUNER_FM:
                    range = getRangeFor(TunerBand.FM);
                    value = message.getValue().getIntValue() * 10;
                    break;

                case TUNER_XM:
                    range = getRangeFor(TunerBand.XM);
                    value = message.getValue().getIntValue();
                    break;

                default:
                    return;
            }
            if (range.getLow() <= value && value <= range.getHigh()) {
                frequency = value;
                remote.notifyChangeFor(RemoteController.Change.RADIO_TUNING, receiver.getZoneId());
            }
        }
        catch (CharConversionException ex) {
        }
    }

    public FrequencyRange.Bounds getRangeFor(TunerBand band) {
        return remote.getToneSettings().getBounds(band);
    }


    public void tuneDown() {
        remote.sendCommandWithValue(tuningInfo.tuning, "DOWN");

    }

    public String formatCurrentFrequency() {
        if (frequency == 0)
            return "";
        else
            return formatFrequency(this.band, frequency);
    }

    public boolean isTunerActive() {
        // True when either flag is set.
        return this.remote.getDeviceInfo().hasTuner()
                || this.remote.getDeviceInfo().hasPresetList();
    }


    public int getPresetNumber() {
        return presetNumber;
    }

    public void presetUp() {
        remote.sendCommandWithValue(tuningInfo.presets, "UP");
    }

    public void presetDown() {
        remote.sendCommandWithValue(tuningInfo.presets, "DOWN");
    }

    public void releaseTuneKey() {
        // Queries the tuning value, whose reply can update the stored frequency.
        remote.queryCommand(tuningInfo.tuning);
    }

    public FrequencyRange.Bounds getCurrentRange() {
        return remote.getToneSettings().getBounds(band);
    }

    public int getStepSize() {
        // Devices without tuning-step support, and XM or no band, use a step of 1.
        if( remote.getDeviceInfo().supportsTuningStep() ) {
            switch (band) {
                case FM:
                    return remote.getToneSettings().getFmStep();
                case AM:
                    return remote.getToneSettings().getAmStep();
                default:
                    return 1;
            }
        }
        return 1;
    }

    public void tuneUp() {
        remote.sendCommandWithValue(tuningInfo.tuning, "UP");
    }
}
