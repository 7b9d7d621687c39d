package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.app.deviceinfo.TunerBand;
import com.obmelio.jp.newremote.app.deviceinfo.TunerSettings;
import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import java.io.CharConversionException;
import java.util.Locale;

/**
 * Emulates frequency and preset tuning
 * for an FM/AM tuner.
 */
public class PresetTuner {
    /**
     * Sub-Range definitions for a pair of min, max, step and
     * current
     */
    public class BandRange
    {
        /**
         * FM values are kept at ten times the value sent and received in TUN messages, so 87500 is
         * sent as 08750. AM values are used as they are.
         */
        public int min, max, step, current;

        public BandRange(int min, int max, int step, int current) {
            this.min = min;
            this.max = max;
            this.step = step;
            this.current = current;
        }
    }
    /**
     * Sub-Ranges for FM (index 0) and AM (index 1)
     */
    private BandRange[] ranges;

    /**
     * List of presets, bandIndependent
     */
    private int[] presets;

    /**
     * TunerBand selected
     */
    private TunerBand band;

    /**
     * Tracked preset position
     */
    private int currentPreset;

    private DeviceController host;

    private PresetTuner(DeviceController host) {
        this.host = host;
        band = TunerBand.FM;
        // Index 0 holds FM and index 1 AM. bandIndex maps every band other than FM to 1.
        ranges = new BandRange[2];
        // default values, if not otherwise set
        ranges[0] = new BandRange(87500, 107900, 200, 87500);
        ranges[1] = new BandRange(522, 1710, 9, 522);
        for (int i = 0; i < 2; i++) {
            TunerBand b = i == 0 ? TunerBand.FM : TunerBand.AM;
            // A band without device settings keeps the defaults above. With settings, tuning
            // starts at the low end of the device range.
            TunerSettings bInfo = host.getDevice().getTunerSettings(b);
            if (bInfo != null) {
                ranges[i].min = bInfo.getRange().getLow();
                ranges[i].max = bInfo.getRange().getHigh();
                ranges[i].step = bInfo.getStep();
                ranges[i].current = bInfo.getRange().getLow();
            }
        }
        // A value of 0 marks an empty slot. The array is sized once, while every loop reads
        // getPresetCount() again, so the device's count must not change afterwards.
        presets = new int[getPresetCount()];
        for (int i = 0; i < getPresetCount(); i++) {
            presets[i] = 0;
        }
        currentPreset = 0;
    }

    public static PresetTuner create(DeviceController host) {
        return new PresetTuner(host);
    }

    // Advances the preset position up or down in the list
    private void stepPreset(int direction) {
        // currentPreset 0 means no preset is active. Stepping up then starts at slot 1, and
        // stepping down at the last slot.
        int target = currentPreset;
        if (target == 0) {
            target = direction > 0 ? 1 : getPresetCount();
        } else {
            target += direction;
        }
        // Each slot is tried at most once, wrapping at both ends: with 4 slots and direction +1,
        // target 5 becomes 1. If every slot is empty, nothing is tuned.
        for (int i = 0; i < getPresetCount(); i++) {
            if (target <= 0) {
                target = getPresetCount();
            } else if (target > getPresetCount()) {
                target = 1;
            }
            if (presets[target - 1] != 0) {
                // Target is set
                recallPreset(target);
                return;
            } else {
                target += direction;
            }
        }
    }
    // Preset commands, common to all zones
    private void handleCommand(Message message, Zone zone) {
        if (message.isQuery()) {
            // query
            publishPresetState(zone.getMask());
        } else {
            // Any value other than UP or DOWN is taken as a preset number and recalled directly. A
            // value that does not parse is dropped without a reply.
            int step = 0;
            if (message.getValue().toString().equals("UP")) {
                step = 1;
            } else if (message.getValue().toString().equals("DOWN")) {
                step = -1;
            } else {
                try {
                    int pos = message.getValue().parseNumber();
                    recallPreset(pos);
                } catch (CharConversionException e) {
                    return;
                }
                return;
            }
            stepPreset(step);
        }
    }

    // Gets the active preset or 0, if no preset is active
    private int getCurrentPreset() {
        // This matches by frequency only, within the active band, and the first match wins.
        // storePreset keeps each frequency in at most one slot.
        int curFreq = ranges[bandIndex(band)].current;
        for (int i = 0; i < getPresetCount(); i++) {
            if (presets[i] == curFreq) {
                // preset exists
                return i + 1;
            }
        }
        return 0;
    }

    private int bandIndex(TunerBand mode) {
        switch (mode) {
            case FM:
                return 0;
            default:
                return 1;
        }
    }

    // Tunes in an existing preset position (1 ..max)
    // pos 0 will do nothing, but allow to set the preset parameter
    // without changing the tuning
    private void recallPreset(int pos) {
        if (1 <= pos && pos <= getPresetCount()) {
            // currentPreset is not set here. refresh() inside tuneToFrequency derives it from the
            // new frequency.
            if (presets[pos - 1] != 0) {
                tuneToFrequency(presets[pos - 1]);
            }
        }
    }

    // Store current frequency to a preset, identified by position
    // 1 ... n. Clears existing preset frequencies, so each
    // frequency is stored only once
    private void storePreset(Message message) {
        try {
            int pos = message.getValue().parsePresetNumber();
            if (1 <= pos && pos <= getPresetCount()) {
                BandRange range = ranges[bandIndex(band)];
                for (int i = 0; i < getPresetCount(); i++) {
                    if (presets[i] == range.current) {
                        presets[i] = 0;
                    }
                }
                presets[pos - 1] = range.current;
                currentPreset = pos;
                // Mask 255 sends PRS, plus PRZ, PR3 and PR4 where the device has enough zones.
                publishState();
            }
        } catch (CharConversionException e) {
            // wrong input. value not updated
            e.printStackTrace();
        }
    }

    // Frequency commands, common to all zones
    private void handleZoneCommand(Message message, Zone zone) {
        if (message.isQuery()) {
            // query
            publishFrequency(zone.getMask());
        } else {
            int step = 0;
            if (message.getValue().toString().equals("UP")) {
                step = 1;
            } else if (message.getValue().toString().equals("DOWN")) {
                step = -1;
            } else {
                try {
                    int pos = message.getValue().parseNumber();
                    enterFrequency(pos);
                } catch (CharConversionException e) {
                    return;
                }
                return;
            }
            stepFrequency(step);
        }
    }


    private void publishState() {
        publishPresetState(255);
    }

    /*
     * Sends preset status messages to the client.
     * @param cape Message mask: 1 = PRS, 2 = PRZ, 4=PR3, 8= PR4
     */
    private void publishPresetState(int cape) {
        // Two hex digits are used, so slot 10 is sent as 0A and no active preset as 00.
        String pos = String.format(Locale.US, "%02X", getCurrentPreset());

        if ((cape & 1) != 0) {
            host.sendResponse(MessageType.PRS, pos);
        }
        // Zone replies are sent only if the device has that many zones. Every zone gets the same
        // value, since presets are shared.
        if ((cape & 2) != 0 && host.getDevice().getZones().size() >= 2) {
            // send current zone 2 preset
            host.sendResponse(MessageType.PRZ, pos);
        }
        if ((cape & 4) != 0 && host.getDevice().getZones().size() >= 3) {
            // send current zone 3 preset
            host.sendResponse(MessageType.PR3, pos);
        }
        if ((cape & 8) != 0 && host.getDevice().getZones().size() >= 4) {
            // send current zone 4 preset
            host.sendResponse(MessageType.PR4, pos);
        }
    }

    private void refresh() {
        publishFrequency(255);
        int curPreset = getCurrentPreset();
        // The frequency is always published, but preset messages go out only when the derived
        // preset changed.
        if (currentPreset != curPreset) {
            currentPreset = curPreset;
            publishPresetState(255);
        }
    }

    /*
     * Sends frequency messages to the client.
     * @param cape Message mask: 1 = TUN, 2 = TUZ, 4=TU3, 8=TU4
     */
    private void publishFrequency(int cape) {

        int freq = ranges[bandIndex(band)].current;
        if (band == TunerBand.FM) {
            // Integer division, so FM 87500 becomes "08750" and AM 522 becomes "00522".
            freq = freq / 10;
        }
        String pos = String.format(Locale.US, "%05d", freq);

        if ((cape & 1) != 0) {
            // send current tuned main zone frequency
            host.sendResponse(MessageType.TUN, pos);
        }
        if ((cape & 2) != 0 && host.getDevice().getZones().size() >= 2) {
            // send current tuned zone 2 frequency
            host.sendResponse(MessageType.TUZ, pos);
        }
        if ((cape & 4) != 0 && host.getDevice().getZones().size() >= 3) {
            // send current tuned zone 3 frequency
            host.sendResponse(MessageType.TU3, pos);
        }
        if ((cape & 8) != 0 && host.getDevice().getZones().size() >= 4) {
            // send current tuned zone 4 frequency
            host.sendResponse(MessageType.TU4, pos);
        }
    }

    // tune receiver to any frequency (which has to be in the allowed FM or AM range
    private void tuneToFrequency(int newFreq) {
        TunerBand newBand = null;
        // The band follows from which range holds the frequency. FM is checked first, so a value
        // inside both ranges tunes FM, and a value inside neither is ignored.
        if (ranges[0].min <= newFreq && newFreq <= ranges[0].max) {
            newBand = TunerBand.FM;
        } else if (ranges[1].min <= newFreq && newFreq <= ranges[1].max) {
            newBand = TunerBand.AM;
        } else {
            // Error, not in range ...
            return;
        }
        // store frequency
        ranges[bandIndex(newBand)].current = newFreq;
        if (band != newBand) {
            // required to set the band in the receiver
            band = newBand;
            host.applyStatus(band);
        }
        refresh();
    }

    private void stepFrequency(int increment) {
        BandRange range = ranges[bandIndex(band)];
        // Stepping past a limit lands on the opposite limit: FM 107900 plus 200 gives 108100,
        // which becomes 87500.
        range.current = range.current + range.step * increment;
        // wrap around at the range limits
        if (range.current < range.min) {
            range.current = range.max;
        } else if (range.current > range.max) {
            range.current = range.min;
        }
        refresh();
    }

    private void enterFrequency(int freq) {
        BandRange range = ranges[bandIndex(band)];
        if (band == TunerBand.FM) {
            // The FM value arrives as a tenth, so 8990 becomes 89900.
            freq *= 10;
        }
        if (range.min <= freq && freq <= range.max) {
            // Snaps down to the step grid counted from min, e.g. 89950 gives 87500 + (2450 / 200)
            // * 200 = 89900. A value outside the range is ignored, and step must not be zero.
            range.current = range.min + ((freq - range.min) / range.step) * range.step;
            refresh();
        }
    }

    /**
     * Returns the number of preset positions of the device.
     */
    public int getPresetCount() {
        return host.getDevice().getPresetCount();
    }

    /**
     * Only FM and AM are accepted. Passing the same band, or any other band, changes nothing.
     */
    public void setBand(TunerBand newBand) {
        if (band != newBand) {
            switch (newBand) {
                case FM:
                case AM:
                    band = newBand;
                    host.applyStatus(band);
                    refresh();
                    break;
                default:
                    break;
            }
        }
    }

    // Filters message types and implement methods described for zone based
    // messages in communication protocol
    protected void handleEvent(Message message) {
        Zone zone = Zone.MAIN;
        // The preset list and the tuner are one shared state. The zone only selects which message
        // type answers a query, PRM stores to a slot for any zone, and other types are ignored.
        switch (message.getType()) {

            case PRS:
                zone = Zone.MAIN;
                handleCommand(message, zone);
                return;
            case PRZ:
                zone = Zone.ZONE2;
                handleCommand(message, zone);
                return;
            case PR3:
                zone = Zone.ZONE3;
                handleCommand(message, zone);
                return;
            case PR4:
                zone = Zone.ZONE4;
                handleCommand(message, zone);
                return;
            case PRM:
                // store the pointed preset to
                // the present frequency
                storePreset(message);
                return;
            case TUN:
                zone = Zone.MAIN;
                break;
            case TUZ:
                zone = Zone.ZONE2;
                break;
            case TU3:
                zone = Zone.ZONE3;
                break;
            case TU4:
                zone = Zone.ZONE4;
                break;
            default:
                return;

        }
        handleZoneCommand(message, zone);
    }
}
