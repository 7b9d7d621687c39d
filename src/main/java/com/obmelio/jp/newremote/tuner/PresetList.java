/*
 * Holds the tuner's preset slots, numbered from 1 up to the device's preset count, in a list kept
 * sorted by slot number. create seeds the list from the device info. startScan then runs a timer
 * task that requests the lowest missing slot and re-arms a 3000 ms timer. onPresetListUpdate
 * parses each reply and stores valid presets. When a reply matches the slot just requested, it
 * cancels that timer and requests the next gap at once. The list is marked complete when every
 * slot is filled, or from the start when the device has no tuner.
 */
package com.obmelio.jp.newremote.tuner;

import com.obmelio.jp.newremote.app.deviceinfo.TunerBand;
import com.obmelio.jp.newremote.app.deviceinfo.TunerPreset;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageParameters;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.util.RepeatingTimer;

import java.util.ArrayList;
import java.util.Locale;

public class PresetList {

    private boolean scanning;
    /**
     * Slot number most recently requested by the scan; a reply for this slot moves the scan on
     * without waiting for the timer.
     */
    private int scanIndex;
    private int presetCount;
    private RepeatingTimer scanTimer;
    private ArrayList<TunerPreset> presets;
    private boolean complete;
    private RemoteController remote;


    private PresetList(RemoteController remote) {
        this.remote = remote;

    }

    public static PresetList create(RemoteController remote) {
        PresetList list = new PresetList(remote);
        list.loadPresets();
        return list;
    }

    /**
     * Replaces scanTimer with a new timer whose task calls scanNextPreset, using the given
     * interval in milliseconds.
     */
    private void scheduleScan(int milliseconds) {
        scanTimer = RepeatingTimer.create(new ScanPollTask(this), true);
        scanTimer.start(false, milliseconds);
    }

    // Keeps the list sorted by preset number, replacing an entry with the same number.
    private void addPreset(TunerPreset preset) {
        // Null presets and slots outside 1..presetCount are dropped, so a device count of 0
        // accepts nothing.
        if (preset == null || preset.getPresetId() < 1 || preset.getPresetId() > presetCount)
            return;

        // Example with ids [1,2,5]: adding 3 stops at index 2 because 5 >= 3 and inserts there,
        // giving [1,2,3,5]; adding 2 replaces index 1; adding 7 runs past the end.
        int index = 0;
        while (index < presets.size()) {
            TunerPreset old_preset = presets.get(index);
            if (old_preset.getPresetId() == preset.getPresetId()) {
                presets.set(index, preset);
                break;
            } else if (old_preset.getPresetId() >= preset.getPresetId()) {
                presets.add(index, preset);
                break;
            }
            index++;
        }
        // index equals size only when the loop ended without a break, because an insert or a
        // replace leaves index below the size.
        if (index == presets.size())
            presets.add(preset);

        // Ids are unique and in range, so a size equal to the count means every slot is present.
        if (presetCount == presets.size())
            complete = true;
    }

    private void loadPresets() {
        presetCount = remote.getDeviceInfo().getPresetCount();
        presets = new ArrayList<>(presetCount);
        // Without a tuner the list counts as complete without any scan.
        complete = !remote.getDeviceInfo().hasTuner();
        scanning = false;

        if (remote.getDeviceInfo().hasPresetList()) {
            for (TunerPreset preset : remote.getDeviceInfo().getPresets()) {
                addPreset(preset);
            }
        }
    }


    // Requests the first preset number that is not yet in the list.
    final void scanNextPreset() {
        // Timer ticks that arrive after stopScan do nothing.
        if (!scanning)
            return;

        if (presets.size() < presetCount) {
            // Finds the first gap in the sorted ids: with [1,2,4], preset reaches 3 at index 2 and
            // stops because 4 > 3, so slot 3 is requested.
            int i=0, preset=1;
            while (i < presets.size()) {
                if (presets.get(i).getPresetId() <= preset) {
                    i++;
                    preset++;
                } else {
                    break;
                }
            }
            scanIndex = preset;
            // The slot is sent as three zero-padded digits in the US locale, so 3 becomes
            // CQSTNPS003.
            remote.sendCommandWithValue(MessageType.sPS, String.format(Locale.US, "CQSTNPS%03d", preset));
            // If no reply for this slot cancels the timer, the next tick requests the lowest
            // missing slot again.
            scheduleScan(3000);
        } else {
            complete = true;
            stopScan();
        }
    }

    public int getPresetCount() {
        return presetCount;
    }

    /**
     * Takes a zero-based index and searches linearly for preset id index+1. The index must be
     * below the number of stored entries; otherwise, or when no entry has that id, the result is
     * null.
     */
    public TunerPreset getPresetAt(int presetNumber) {
        if (presetNumber >= 0 && presetNumber < this.presets.size()) {
            int count = presetNumber + 1;
            for (TunerPreset preset : this.presets) {
                if (preset.getPresetId() == count)
                    return preset;
            }
        }
        return null;
    }

    public void updatePreset(TunerPreset preset) {
        addPreset(preset);
        if (remote.isConnected())
            remote.notifyChange(RemoteController.Change.TUNER_PRESET_LIST);
    }


    /**
     * PS carries the slot, and BD, FQ and NM carry the band, frequency and name. If all three of
     * BD, FQ and NM are absent, an empty slot is stored. A partial set, an unparsable number or an
     * out-of-range slot is ignored.
     */
    public void onPresetListUpdate(Message message) {
        String ps = message.getParameters().get(MessageParameters.Key.PS);
        String bd = message.getParameters().get(MessageParameters.Key.BD);
        String fq = message.getParameters().get(MessageParameters.Key.FQ);
        String nm = message.getParameters().get(MessageParameters.Key.NM);
        if (ps == null) {
            return;
        }
        int pSlot;
        try {
            pSlot = Integer.parseInt(ps);
        }
        catch (NumberFormatException e) {
            return;
        }
        if (pSlot < 1 || pSlot > presetCount)
            return;

        TunerPreset preset = null;
        if (bd == null && fq == null && nm == null) {
            preset = TunerPreset.empty(pSlot);
        } else {
            if (bd == null || fq == null || nm == null)
                return;
            int freq;
            TunerBand band;

            try {
                freq = Integer.parseInt(fq);
            }
            catch (NumberFormatException e) {
                return;
            }

            // Band names arrive padded to three characters.
            if (bd.equals("AM ")) {
                band = TunerBand.AM;
            }
            else if (bd.equals("FM ")) {
                band = TunerBand.FM;
            }
            else if (bd.equals("XM ")) {
                band = TunerBand.XM;
            } else {
                // An unrecognised band yields NONE, so no preset is built and the reply has no
                // effect.
                band = TunerBand.NONE;
            }

            if (band != TunerBand.NONE) {
                FrequencyRange.Bounds range = remote.getToneSettings().getBounds(band);
                // The frequency must fall inside the tone settings' bounds for the band,
                // inclusive; otherwise the reply is dropped.
                if (freq >= range.getLow() && freq <= range.getHigh()) {
                    preset = TunerPreset.of(pSlot, band, freq, nm);
                }
            }
        }
        if (preset != null) {
            addPreset(preset);
            // Only a reply for the slot just requested cancels the retry timer and moves the scan
            // on; replies for other slots only update the list.
            if (pSlot == scanIndex) {
                if (scanTimer!=null) {
                    scanTimer.cancel();
                    scanTimer = null;
                }
                scanNextPreset();
            }

            // Listeners hear of the change only when a preset was accepted and the remote is
            // connected.
            if (remote.isConnected())
                remote.notifyChange(RemoteController.Change.TUNER_PRESET_LIST);
        }
    }

    public void startScan() {
        // Without a tuner no scan starts; the first tick is scheduled with a 1000 ms interval.
        if (remote.getDeviceInfo().hasTuner()) {
            scanning = true;
            scheduleScan(1000);
        }
    }

    /**
     * Can be called when no scan is running, in which case it only clears the flag.
     */
    public void stopScan() {
        scanning = false;
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }
}
