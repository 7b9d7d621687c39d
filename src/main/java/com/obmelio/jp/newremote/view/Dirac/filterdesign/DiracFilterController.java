/*
 * Holds the target curves being edited for one Dirac filter design and drives the connection that
 * loads, recalculates, saves and exports it. connect must run first: it loads the measurement
 * settings, creates or resumes a session, connects the device, reads device, speaker and slot
 * info, then rebuilds the FilterDesign from the saved measurement filter file, ending in state 2.
 * A slot is then chosen with selectSlot (state 3), curves are edited, calculatePowerCorrection
 * recalculates, and finish saves, converts and sends the filter to the selected slot. Curve sets
 * are kept per slot as an editing file and an exported file, and listeners are told whenever the
 * combined modified flag of the curves flips. shutdown disposes the exporter and filter design,
 * then disconnects the device and destroys the session, and leaves state 7.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.content.Context;

import com.obmelio.jp.dirac.DeviceInfo;
import com.obmelio.jp.dirac.DiracDevice;
import com.obmelio.jp.dirac.DiracResult;
import com.obmelio.jp.dirac.DiracSession;
import com.obmelio.jp.dirac.DiracSpeakerInfo;
import com.obmelio.jp.dirac.DiracUtils;
import com.obmelio.jp.dirac.Dsp;
import com.obmelio.jp.dirac.Exporter;
import com.obmelio.jp.dirac.FilterDesign;
import com.obmelio.jp.dirac.IDiracCompletion;
import com.obmelio.jp.dirac.IProgressHandler;
import com.obmelio.jp.dirac.SlotInfo;
import com.obmelio.jp.dirac.Spectrum;
import com.obmelio.jp.dirac.TargetCurve;
import com.obmelio.jp.newremote.util.ListenerSet;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.Dirac.CurveStorage;
import com.obmelio.jp.newremote.view.Dirac.DiracFormat;
import com.obmelio.jp.newremote.view.Dirac.DiracMetadata;
import com.obmelio.jp.newremote.view.Dirac.TargetCurveGroup;

import java.io.File;

// Filter controller manages the connection to the devices to fetch device and slot info,
// modify it and store it in the device by read/write operations.
// In addition to perform these operations, it holds the current target curves and data
// helps to visualize the system response for each individual speaker.
public final class DiracFilterController extends CurveStorage implements TargetCurve.IObserver
{
    // Callback interface to notify modfied callback.
    public interface ModifiedListener
    {
        /**
         * Called through notifyListeners only when the combined modified flag of the curves
         * changes value, not on every curve edit.
         */
        void onChanged();
    }

    // Saves the current filter design and the curve set of the selected slot to files.
    public void saveFilter(IDiracCompletion handler)
    {
        // Serialization only runs while editing (state 3) with a loaded design; in any other case,
        // including after finishFilter has disposed the design, the handler gets success and
        // nothing is written.
        if (filterDesign != null && state == 3)
        {
            // Serialization completes asynchronously; the files are written inside the callback,
            // and the handler runs after them whether or not serialization succeeded.
            filterDesign.makeSerializeData((result, data) -> {
                if (result.isSuccess())
                {
                    byte[] content = (byte[])data;
                    // The serialized design overwrites the measurement filter file that
                    // loadFilterDesign reads on the next connect, and the curves go to the slot's
                    // editing file, not the exported one.
                    DiracUtils.saveToFile(measurementFilterFile(), content);
                    saveCurveSet(editingCurveFile(slot));
                }
                // The handler receives the serialization result, so on failure it is told after no
                // file was touched.
                handler.run(result, null);
            });
        }
        else
            handler.run(DiracResult.success(), null);
    }

    // Method to calculate power correction. This can take some time.
    public void calculatePowerCorrection(IDiracCompletion completion, IProgressHandler progressHandler)
    {
        // State 4 marks a calculation in progress; the callback below returns it to 3 on success
        // and on failure alike.
        state = 4;

        // The parameters are built from the current curves for every speaker of the device, so
        // deviceInfo must already be set by connect.
        FilterDesign.PowerCorrParams params = FilterDesign.PowerCorrParams.fromTargetCurves(deviceInfo.numSpeakers, curves);

        filterDesign.calcPowerCorrection(params,
                (result, data) -> {
                    if (result.isSuccess())
                    {
                        // Details are refreshed so averageSpectrum and averageCompensatedSpectrum
                        // read the newly calculated system and compensated responses.
                        this.details = filterDesign.details();
                        state = 3;

                        // A successful calculation counts as accepting the edits, so every curve
                        // is cleared; updateModifiedState then notifies listeners if the combined
                        // flag was true before.
                        for (TargetCurve curve : this.curves)
                            curve.setIsModified(false);

                        updateModifiedState();

                        // Progress is forced to 1.0 only on success; on failure the last value
                        // reported by the calculation remains.
                        progressHandler.notify(1.0f);
                    }
                    else state = 3;

                    completion.run(result, null);
                },
                (progress) -> {
                    // Intermediate progress is passed through unscaled, unlike the export path,
                    // which maps its two phases onto halves of the range.
                    progressHandler.notify(progress);
                });
    }

    // Selects the slot specified
    public boolean selectSlot(int slot)
    {
        // Reads the slot's exported curve set, or the default set if the slot was never exported;
        // null means the exported file could not be loaded, and then nothing changes.
        TargetCurveGroup curveSet = loadCurveSet(slot);
        if (curveSet == null)
            return false;

        applyCurveSet(curveSet);

        // Unlike loadSlot, this records the slot used by saveFilter and the export path and moves
        // to editing state 3.
        this.slot = slot;
        state = 3;

        // The combined flag is recomputed from the newly applied curves, and listeners are told if
        // it changed.
        updateModifiedState();
        return true;
    }

    // Loads the slot and marks all curves as modified.
    public boolean restoreSlotAndMark(int slot)
    {
        // Marking all curves modified makes the restored set count as an unsaved edit, so
        // isModified turns true and listeners are notified.
        if (loadSlot(slot))
        {
            for (TargetCurve curve : this.curves)
                curve.setIsModified(true);

            updateModifiedState();
            return true;
        }
        return false;
    }

    // Averages the spectrum belonging to the curve.
    public void averageSpectrum(int index, Spectrum spectrum)
    {
        // Reads details.system without a null check, so this relies on the filter design having
        // been loaded by connect; index is passed on to Dsp unchanged.
        Dsp.averageSpectrum(spectrum, details.system, index);
    }

    // Averages the compensated spectrum
    public boolean averageCompensatedSpectrum(int index, Spectrum spectrum)
    {
        // Returns false and leaves the spectrum untouched when no details exist, for example after
        // shutdown, or when the details hold no compensated system.
        if (details != null && details.compensatedSystem != null)
        {
            Dsp.averageSpectrum(spectrum, details.compensatedSystem, index);
            return true;
        }
        return false;
    }

    // Returns the device info
    public DeviceInfo deviceInfo()
    {
        return deviceInfo;
    }

    // Method to resets the current target curves.
    public void resetToDefaults()
    {
        // Uses the stored default curve file if it loads, otherwise one flat curve per speaker in
        // individual mode, so the curve mode may change as well.
        TargetCurveGroup curveSet = defaultCurveSet();
        applyCurveSet(curveSet);

        // Marked modified so the reset counts as an unsaved change until the next successful power
        // correction.
        for (TargetCurve curve : curves)
            curve.setIsModified(true);

        updateModifiedState();
    }

    // The method returns the targer curve count
    public int getCurveCount()
    {
        return curves.length;
    }

    // The method to obtain target curte with the specified index.
    public TargetCurve getCurve(int index)
    {
        // index must be below getCurveCount; the array is replaced whenever the mode or curve set
        // changes, so an index is only valid for the current layout.
        return curves[index];
    }

    @Override
    public void modifyChanged()
    {
        // Curves call this as their observer, set in applyCurveSet and setMode; it only recomputes
        // the combined flag.
        updateModifiedState();
    }

    // Registers listeners for changes of the modified state.
    public void addListener(ModifiedListener listener) { this.listeners.add(listener); }
    public void removeListener(ModifiedListener listener) { this.listeners.remove(listener); }

    // Methods to read/write the Dirac curve mode.
    public int getMode() { return this.curveMode; }

    /**
     * Modes are 1 for one curve over all channels, 2 for a front/other pair and 3 for one curve
     * per speaker; any other value is ignored.
     */
    public void setMode(int mode)
    {
        // Switching to the current mode returns at once, which keeps existing edits from being
        // replaced by copies.
        if (this.curveMode == mode)
            return;

        TargetCurve[] next;

        switch (mode)
        {
            case 1:
                // Mode 1 does not reuse the existing curves; it takes the first curve of the
                // default curve file or a new flat curve.
                next = combinedCurve();
                break;
            case 2:
                // Clears bits 0 and 1 (the front pair) from the all-speakers mask; with 5
                // speakers, (1<<5)-1 is 31 (binary 11111) and clearing 3 gives 28 (binary 11100),
                // i.e. channels 2, 3 and 4.
                int otherChannels = ((1 << deviceInfo.numSpeakers) - 1) & ~3;

                // Coming from individual mode, both curves start from the default file instead of
                // from the curves of channel 0 and 2.
                if (this.curveMode == 3)
                {
                    next = new TargetCurve[]{
                            loadOrCreateCurve(3, "Front"),
                            loadOrCreateCurve(otherChannels, "Other")
                    };
                }
                else
                {
                    // From mode 1 both copies come from the same combined curve; the copy
                    // constructor is used so renaming and changing channels below do not alter the
                    // old array.
                    TargetCurve frontCurve = new TargetCurve(curveForChannel(0));
                    TargetCurve otherCurve = new TargetCurve(curveForChannel(2));

                    frontCurve.setName("Front");
                    frontCurve.setChannels(3);

                    otherCurve.setName("Other");
                    otherCurve.setChannels(otherChannels);

                    next = new TargetCurve[]{frontCurve, otherCurve};
                }
                break;
            case 3:
                // One copy per speaker, each shaped like whichever current curve covers that
                // channel; for speaker 2 in front/other mode that is the Other curve, and its mask
                // becomes 1<<2 = 4.
                next = new TargetCurve[speakerInfos.length];

                for (int i = 0; i < speakerInfos.length; ++i)
                {
                    TargetCurve curve = curveForChannel(i);
                    TargetCurve saveTo = new TargetCurve(curve);
                    saveTo.setName(speakerInfos[i].name);
                    saveTo.setChannels(1 << i);
                    next[i] = saveTo;
                }
                break;
            default:
                // An unknown mode returns before curves or curveMode change, so observers and
                // listeners are untouched.
                return;
        }

        // New curves must observe this controller, otherwise their edits would not reach
        // updateModifiedState.
        for (TargetCurve curve : next)
            curve.setObserver(this);

        // curves and curveMode are assigned together so saveCurveSet stores a mode that matches
        // the curve layout.
        this.curves = next;
        this.curveMode = mode;

        updateModifiedState();
    }

    // Returns true if there are any curves modified, false otherwise.
    public boolean isModified() { return modified; }

    // Retrieve the slot information for a specific slos.
    public SlotInfo getSlotInfo(int slot)
    {
        // slotInfos is filled by connect, so this is only usable after a successful connect.
        return slotInfos[slot];
    }

    // The method return the speaker info info the specified speaker
    public DiracSpeakerInfo getSpeakerInfo(int index)
    {
        return speakerInfos[index];
    }

    // Returns the measurement settings.
    public DiracMetadata getSettings()
    {
        return settings;
    }

    // Loads the curve set of the given slot.
    public boolean loadSlot(int slot)
    {
        // Only swaps the curves; slot, state and the modified flag are left as they were, which
        // restoreSlotAndMark builds on.
        TargetCurveGroup curveSet = loadCurveSet(slot);

        if (curveSet != null)
        {
            applyCurveSet(curveSet);
            return true;
        }
        else return false;
    }

    // The method to delete a slot
    public void deleteSlot(int slot)
    {
        // Removes both stored curve sets of the slot; the results of delete are ignored, so a
        // missing file is not reported.
        exportedCurveFile(slot).delete();
        editingCurveFile(slot).delete();
    }

    // The method to connect to the device holding the filter design.
    public void connect(IDiracCompletion completion)
    {
        // Settings are loaded before anything touches the network; if they are missing, completion
        // gets error code 4 and no session is created.
        this.settings = DiracMetadata.loadFromFile(measurementInfoFile());
        if (settings == null)
        {
            completion.run(new DiracResult(4), null);
            return;
        }

        session = new DiracSession();
        state = 1;

        // Saved session bytes, if any, let the session resume instead of starting anew.
        byte[] resume = readSession();

        log.verbose("Dirac creating session  resume=" + (resume != null));
        session.create(resume, (result, data) -> {
            if (result.isSuccess())
            {
                log.verbose("Dirac session created  remainTime=" + session.remainingTime());

                // Only a newly created session is written back; a resumed one keeps the stored
                // bytes.
                if (resume == null)
                    writeSession(session.serialize());

                device = new DiracDevice(session);

                // label and curveCount come from the base class and are passed straight to
                // device.connect.
                log.info("Dirac connecting to device address=" + label + "  port=" + curveCount);
                device.connect(label, curveCount, (connectResult, _data) -> {
                    if (connectResult.isSuccess())
                    {
                        log.verbose("Dirac device connected");

                        // Device, speaker and slot info are read in that order, and the first null
                        // turns the whole connect into a network error followed by shutdown.
                        deviceInfo = device.updateDeviceInfo();
                        if (deviceInfo == null)
                        {
                            log.error("Dirac can not obtain device info");
                            connectResult = new DiracResult(DiracResult.DUFF_NETWORK_ERROR);
                        }
                        else
                        {
                            speakerInfos = device.updateSpeakerInfo();
                            if (speakerInfos == null)
                            {
                                log.error("Dirac can not obtain all speaker info");
                                connectResult = new DiracResult(DiracResult.DUFF_NETWORK_ERROR);
                            }
                            else
                            {
                                slotInfos = device.getAllSlotInfo();
                                if (slotInfos == null)
                                {
                                    log.error("Dirac can not obtain all slot info");
                                    connectResult = new DiracResult(DiracResult.DUFF_NETWORK_ERROR);
                                }
                                else
                                {
                                    // On full success control passes to loadFilterDesign, which
                                    // calls completion itself, so return skips the shutdown below.
                                    loadFilterDesign(completion);
                                    return;
                                }
                            }
                        }
                    }
                    else
                    {
                        log.verbose("Dirac connection failed " + connectResult.message());

                        // The failed device is disposed and cleared here so shutdown only destroys
                        // the session.
                        device.dispose();
                        device = null;
                    }

                    // Reached for every failure after the session was created, carrying the result
                    // that completion finally receives.
                    shutdown(completion, connectResult);
                });
            }
            else
            {
                log.verbose("Dirac creation failed");

                // With no device yet, only the session needs disposing, so completion is called
                // directly instead of through shutdown.
                session.dispose();
                session = null;

                if (completion != null)
                    completion.run(result, data);
            }
        });
    }

    public void destroy(IDiracCompletion handler)
    {
        // Shuts down with a success result, so the handler gets success however disconnect and
        // session destruction turn out.
        shutdown(handler, DiracResult.success());
    }

    // Returns the current state.
    public int state()
    {
        return state;
    }

    // The method to cancel the any actions belonging to the copy or calculation actions.
    public void cancel(IDiracCompletion completion)
    {
        // An exporter takes priority and otherwise the filter design's work is cancelled; with
        // neither present, completion gets success straight away.
        if (this.exporter != null)
            this.exporter.cancel(completion);
        else if (this.filterDesign != null)
            this.filterDesign.cancel(completion);
        else if (completion != null)
            completion.run(DiracResult.success(), null);
    }

    // The method to finish the current slot.
    public void finish(IDiracCompletion completion, IProgressHandler handler)
    {
        // While still editing, save the filter first and then finish from the saved state.
        if (state == 3)
        {
            this.saveFilter((result, _data) -> {
                if (result.isSuccess())
                {
                    // State 5 sends the recursive call into the else branch, so saving happens
                    // once and finalizing follows it.
                    this.state = 5;
                    finish(completion, handler);
                }
                else completion.run(result, null);
            });
        }
        else
        {
            // The finalize data is the input to exportFilter, which converts and sends it to the
            // selected slot; this branch relies on filterDesign still being present.
            this.filterDesign.makeFinalizeData((result, data) -> {
                if (result.isSuccess())
                    exportFilter((byte[])data, completion, handler);
                else
                    completion.run(result, null);
            });
        }
    }

    public void updateSpeakerName(DiracSpeakerInfo.DiracChannelPlace place, String name)
    {
        // device is only set between a successful connect and shutdown.
        device.updateSpeakerName(place, name);
    }

    private void shutdown(IDiracCompletion handler, DiracResult result)
    {
        // Fields are copied to locals and cleared at once, so the asynchronous teardown below
        // works on the old objects while the fields already read as disconnected.
        DiracDevice lastDevice = this.device;
        DiracSession lastSession = this.session;

        // Clearing details makes averageCompensatedSpectrum return false from here on.
        this.details = null;

        if (this.exporter != null)
        {
            this.exporter.dispose();
            this.exporter = null;
        }

        if (this.filterDesign != null)
        {
            this.filterDesign.dispose();
            this.filterDesign = null;
        }

        this.device = null;
        this.session = null;

        // With a device, teardown runs disconnect, dispose device, destroy session, dispose
        // session; the results of disconnect and destroy are ignored and the handler receives the
        // result passed in.
        if (lastDevice != null)
        {
            this.log.info("Dirac disconnecting from device");

            lastDevice.disconnect((result2, data) -> {
                this.log.verbose("Dirac destroy session");
                lastDevice.dispose();

                lastSession.destroy((result3, data2) -> {
                    // State 7 is set only after the session is destroyed, so state() reads 7 once
                    // teardown has ended.
                    this.state = 7;
                    lastSession.dispose();
                    if (handler != null)
                        handler.run(result, null);
                });
            });
        }
        else if (lastSession != null)
        {
            // This case follows a failed device connect, where the device was already cleared.
            this.log.info("Dirac destroy session");

            lastSession.destroy((result3, data2) -> {
                this.state = 7;
                lastSession.dispose();
                if (handler != null)
                    handler.run(result, null);
            });
        }
        else
        {
            // Nothing to tear down, for example when shutdown runs twice, so state 7 and the
            // handler follow at once.
            this.state = 7;
            if (handler != null)
                handler.run(result, null);
        }
    }

    @Override
    protected void disposeObjects()
    {
        super.disposeObjects();
        // Clears the static reference set by the constructor so the disposed controller is no
        // longer held through it.
        instance = null;
    }

    // Constructs the Dirac filter controller
    public DiracFilterController(Context context, String serverIP, String serverPort, int numSpeakers)
    {
        super (context, serverIP, serverPort, numSpeakers);
        // State 0 and slot -1 mean not connected and no slot selected; FilterMenu lists every slot
        // while slot is -1, since none matches.
        this.state = 0;
        this.slot = -1;
        // Each new controller replaces the previous static instance.
        instance = this; // set instance referencing this class
    }

    // Sends the converted filter to the given slot of the device
    private void sendFilterToDevice(int slot, IDiracCompletion completion, IProgressHandler progressHandler)
    {
        // The slot name and a current timestamp go to the device together with the measurement
        // timestamp from settings.
        String fullName = DiracFormat.getSlotName(slot);

        String metatag = DiracFormat.getCurrentTimestamp();

        // Send progress p maps onto the second half of the range as 0.5 + 0.5p, so p = 0.4 reports
        // 0.7.
        this.exporter.send(slot, fullName, metatag, settings.getTimestamp(), (result, data) -> {
            if (result.isSuccess())
            {
                // finishFilter stores the curves as exported and disposes exporter and design
                // before completion runs.
                finishFilter();
                progressHandler.notify(1.0f);
            }
            else
            {
                // The null check covers an exporter already cleared, for example by shutdown while
                // sending.
                if (this.exporter != null)
                {
                    this.exporter.dispose();
                    this.exporter = null;
                }
            }
            completion.run(result, null);
        },
        (progress) -> progressHandler.notify((progress * 0.5f) + 0.5f));
    }

    // Start export of filter calculation.
    private void exportFilter(byte[] data, IDiracCompletion completion, IProgressHandler progressHandler)
    {
        // An exporter left from an earlier attempt is reused without calling construct again.
        if (this.exporter == null)
        {
            this.exporter = new Exporter(device);
            // A failed construct disposes the new exporter so the next call constructs afresh.
            DiracResult result = this.exporter.construct(data);

            if (!result.isSuccess())
            {
                this.exporter.dispose();
                this.exporter = null;

                completion.run(result, null);
                return;
            }
        }

        // First convert the filter for the final device store
        this.exporter.convert((result, _data) -> {
            // On success the send step follows; conversion progress p was shown as 0.5p, so 0.6
            // reads as 0.3 and sending continues from 0.5.
            if (result.isSuccess())
                sendFilterToDevice(slot, completion, progressHandler);
            else
            {
                if (this.exporter != null)
                {
                    this.exporter.dispose();
                    this.exporter = null;
                }
                completion.run(result, null);
            }
        }, (progress) -> progressHandler.notify(progress * 0.5f));
    }

    // Returns the selected slot.
    public int getSelectedSlot() { return slot; }

    // The state field holds the state of the filter controller.
    private int state = 0;

    /**
     * Static reference to the most recently constructed controller, cleared in disposeObjects.
     */
    static private DiracFilterController instance;

    // The speaker info array holding all speaker infos.
    private DiracSpeakerInfo[] speakerInfos;
    // The device info holding the current device infos.
    private DeviceInfo deviceInfo;
    // The slot info array application the slot infos.
    private SlotInfo[] slotInfos;

    // The logger for Dirac messages.
    private LogUtil.Logger log = LogUtil.LogTags.drcLogger;

    // Session, device, exporter, filter design holds the target objects to manage all connections.
    private DiracSession session;
    /**
     * The device lives from connect to shutdown; the exporter exists only during export; the
     * filter design from loadFilterDesign until finishFilter or shutdown.
     */
    private DiracDevice device;
    private Exporter exporter;
    private FilterDesign filterDesign;

    // Settings currently available even before connected to device.
    private DiracMetadata settings;

    // The current details object contains the details facility in Dirac.
    private FilterDesign.Details details;

    // The curve mode: 1 = all channels, 2 = front/other pair, 3 = individual channels.
    private int curveMode = 1;

    // The current target curves, one per group of channels.
    private TargetCurve[] curves;

    /**
     * Stays -1 until selectSlot succeeds.
     */
    private int slot;                                // index of selected slot loaded in this editor page
    /**
     * Cached combined flag; updateModifiedState compares against it so listeners fire only on
     * changes.
     */
    private boolean modified;                        // indicates whether current target curves are modified

    // Returns the first curve of the default curve set renamed for the channels, or a new flat curve.
    private TargetCurve loadOrCreateCurve(int channels, String name)
    {
        // The default file is read on every call, and only its first curve is used, whatever
        // channels it had.
        TargetCurveGroup curveSet = TargetCurveGroup.loadFromFile(defaultCurveFile());
        if (curveSet != null)
        {
            TargetCurve curve = curveSet.curves[0];
            curve.setName(name);
            curve.setChannels(channels);
            return curve;
        }
        // Falls back to a flat curve when the default file is missing or unreadable.
        return createDefaultCurve(channels, name);
    }

    /**
     * Attaches the device to the session, then rebuilds the design from the saved measurement
     * filter file; any failure ends in shutdown with the error, and success sets state 2 and calls
     * completion.
     */
    private void loadFilterDesign(IDiracCompletion completion)
    {
        log.verbose("Dirac use device");
        session.useDevice(device, (result, data) -> {
            if (result.isSuccess())
            {
                byte[] content = DiracUtils.loadFile(measurementFilterFile());
                DiracResult error;
                if (content == null)
                {
                    log.error("Dirac can not load last filter data");
                    // Same error code 4 that connect uses for missing settings.
                    error = new DiracResult(4);
                }
                else
                {
                    filterDesign = new FilterDesign(device);
                    error = filterDesign.constructWithSerializedData(content);
                    if (!error.isSuccess())
                    {
                        log.error("Dirac can not construct filter design: " + error.message());
                    }
                    else
                    {
                        details = filterDesign.details();
                        if (details != null)
                        {
                            log.info("Dirac filter design created  state=" + filterDesign.state());
                            // State 2 means a design is ready but no slot has been selected yet.
                            state = 2;
                            if (completion != null)
                                completion.run(DiracResult.success(), null);
                            return;
                        }
                        log.error("Dirac can not obtain filter design details");
                        // A design without details fails with code 1, since the spectrum methods
                        // read them.
                        error = new DiracResult(1);
                    }
                }
                shutdown(completion, error);
                return;
            }
            // A failed useDevice passes its own result to shutdown.
            shutdown(completion, result);
        });
    }

    /**
     * Adopts the group's mode and curve array as they are, without copying, and makes the
     * controller observe every curve.
     */
    private void applyCurveSet(TargetCurveGroup curveSet)
    {
        this.curveMode = curveSet.groupType;
        this.curves = curveSet.curves;
        for (TargetCurve curve : this.curves)
            curve.setObserver(this);
    }

    // Creates a flat target curve from 20 Hz to 20 kHz.
    private TargetCurve createDefaultCurve(int channels, String name)
    {
        // The sample rate comes from deviceInfo, so this needs a connected device.
        TargetCurve curve = new TargetCurve(deviceInfo.samplerate);
        curve.setName(name);
        curve.setChannels(channels);
        curve.setLeftCurtain(20.0f);
        curve.setRightCurtain(20000.0f);
        // Four points at 20, 200, 2000 and 20000 Hz, all with second value 0, span the curtains
        // set just above.
        curve.addPoint(20.0f, 0.0f);
        curve.addPoint(200.0f, 0.0f);
        curve.addPoint(2000.0f, 0.0f);
        curve.addPoint(20000.0f, 0.0f);
        return curve;
    }

    /**
     * Stores the current mode with the curve array so applyCurveSet can restore the same layout.
     */
    private void saveCurveSet(File file)
    {
        TargetCurveGroup curveSet = new TargetCurveGroup();
        curveSet.groupType = curveMode;
        curveSet.curves = curves;
        curveSet.saveToFile(file);
    }

    // Returns the curve covering the given channel, or the first curve.
    private TargetCurve curveForChannel(int channel)
    {
        for (TargetCurve curve : curves)
        {
            // Shift binds tighter than &, so this tests bit `channel` of the mask; for channel 2
            // that is 4, found in Other's mask 28 but not Front's 3.
            if ((curve.channels() & 1 << channel) != 0)
                return curve;
        }
        // When no curve covers the channel, the first curve stands in.
        return curves[0];
    }

    private void finishFilter()
    {
        // State 6 marks a filter stored in the device; saveFilter no longer writes after this
        // because filterDesign is cleared below.
        this.state = 6;

        // Store the curve set as the exported one.
        saveCurveSet(exportedCurveFile(slot));

        // when finished, delete the current edit copy.
        File curvesFile = editingCurveFile(slot);
        // The editing copy is removed so only the exported set remains for the slot, which is what
        // loadCurveSet reads.
        curvesFile.delete();

        this.exporter.dispose();
        this.exporter = null;

        this.filterDesign.dispose();
        this.filterDesign = null;
    }

    // Returns the stored default curve set, or one flat curve per speaker.
    private TargetCurveGroup defaultCurveSet()
    {
        // Read on each call, so resetToDefaults and loadCurveSet see the current default file.
        TargetCurveGroup curveSet = TargetCurveGroup.loadFromFile(defaultCurveFile());
        if (curveSet != null)
            return curveSet;

        TargetCurveGroup created = new TargetCurveGroup();
        // The fallback is individual mode: one flat curve per speaker with mask 1<<i and the
        // device's speaker name.
        created.groupType = 3;
        created.curves = new TargetCurve[deviceInfo.numSpeakers];
        for (int i = 0; i < deviceInfo.numSpeakers; i++)
            created.curves[i] = createDefaultCurve(1 << i, device.getSpeakerInfo(i).name);
        return created;
    }

    private TargetCurveGroup loadCurveSet(int slot)
    {
        File file = exportedCurveFile(slot);
        // Only the exported set is read, not the editing file written by saveFilter; if the
        // exported file exists but fails to load, null is returned rather than the defaults.
        if (file.exists())
            return TargetCurveGroup.loadFromFile(file);
        return defaultCurveSet();
    }

    private TargetCurve[] combinedCurve()
    {
        // Reuses the first curve of the default file for all channels, mask (1<<n)-1 (15 for 4
        // speakers), and averages curtains over the stored per-speaker curves.
        TargetCurveGroup curveSet = TargetCurveGroup.loadFromFile(defaultCurveFile());
        TargetCurve aggregateTargetCurve;

        if (curveSet != null)
        {
            aggregateTargetCurve = curveSet.curves[0];
            aggregateTargetCurve.setName("ALL");
            aggregateTargetCurve.setChannels((1 << deviceInfo.numSpeakers) - 1);

            float leftCurtain = 0.0f;
            float rightCurtain = 0.0f;
            int n = 0;

            for (int i = 0; i < deviceInfo.numSpeakers; ++i)
            {
                // Subwoofers are excluded from the average; two other speakers with left curtains
                // 30 and 40 give 35.
                if (device.getSpeakerInfo(i).getType() != DiracSpeakerInfo.DiracSpeakerType.SUBWOOFER)
                {
                    leftCurtain += curveSet.curves[i].leftCurtain();
                    rightCurtain += curveSet.curves[i].rightCurtain();
                    ++n;
                }
            }

            // n counts only non-subwoofer speakers, so the results are their means.
            leftCurtain /= n;
            rightCurtain /= n;

            aggregateTargetCurve.setLeftCurtain(leftCurtain);
            aggregateTargetCurve.setRightCurtain(rightCurtain);
        }
        else
        {
            // Without a default file the combined curve is flat and covers every speaker.
            aggregateTargetCurve = createDefaultCurve((1 << deviceInfo.numSpeakers) - 1, "ALL");
        }
        TargetCurve[] result = { aggregateTargetCurve };
        return result;
    }

    /**
     * Scans until the first modified curve; listeners are notified only when the result differs
     * from the cached flag, so further edits while already modified cause no calls.
     */
    private void updateModifiedState()
    {
        boolean mod = false;
        for (TargetCurve curve : this.curves)
        {
            if (curve.isModified())
            {
                mod = true;
                break;
            }
        }

        if (mod != this.modified)
        {
            this.modified = mod;
            this.listeners.notifyListeners();
        }
    }

    private ModifiedListeners listeners = new ModifiedListeners();

    /**
     * notifyListeners iterates snapshot() rather than the set itself.
     */
    private class ModifiedListeners extends ListenerSet<ModifiedListener>
    {
        // Notifies all listeners about a change of the modified state.
        void notifyListeners()
        {
            for (ModifiedListener listener : snapshot())
                listener.onChanged();
        }
    }

}
