/*
 * Drives one room-measurement run against a networked device, from session setup through the
 * filter upload. The flow is connect, then auto level calibration, then one measurement per
 * listening point, then finalizeMeasurement, then finalizeFilter. connect opens the session and
 * device. Each measured point is tracked as a bit in a mask. finalizeMeasurement runs the
 * filter-design chain preprocess, phase correction, delay/gain, power correction and
 * serialization. finalizeFilter converts the design and sends it to every filter slot, then writes
 * the result files. Progress is held in the integer stateCode and a dirty flag, and
 * saveMeasurementData and restoreState use them to pause and resume through a ResumeInfo stored
 * under "measurement_paused". Each asynchronous step calls the next from its success callback, so
 * a failure ends the chain by passing its result to the caller's completion.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.content.Context;

import com.obmelio.jp.dirac.DeviceInfo;
import com.obmelio.jp.dirac.DiracDevice;
import com.obmelio.jp.dirac.DiracResult;
import com.obmelio.jp.dirac.DiracSession;
import com.obmelio.jp.dirac.DiracSpeakerInfo;
import com.obmelio.jp.dirac.Dsp;
import com.obmelio.jp.dirac.Exporter;
import com.obmelio.jp.dirac.FilterDesign;
import com.obmelio.jp.dirac.IDiracCompletion;
import com.obmelio.jp.dirac.IProgressDataHandler;
import com.obmelio.jp.dirac.IProgressHandler;
import com.obmelio.jp.dirac.Measurement;
import com.obmelio.jp.dirac.Spectrum;
import com.obmelio.jp.dirac.TargetCurve;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.Dirac.CurveStorage;
import com.obmelio.jp.newremote.view.Dirac.DiracMetadata;
import com.obmelio.jp.newremote.view.Dirac.TargetCurveGroup;
import com.obmelio.pioneer.pioneerremote.R;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Extends CurveStorage, from which context, directory, label, curveCount, readSession,
 * writeSession and the curve file helpers are inherited; the constructor records the newest
 * controller in the static instance and disposeObjects clears it.
 */
public final class DiracMeasurementController extends CurveStorage {
    private LogUtil.Logger logger = LogUtil.LogTags.drcLogger;
    private static DiracMeasurementController instance;

    /**
     * Pairs of (upper bound, label) read by speakerLabel for one of its two brands: a speaker's
     * group crossover is compared against each even entry in order, and the odd entry after the
     * first bound it does not exceed is printed.
     */
    private static final int[] obmelioCrossoverTable = new int[] {
            45, 40,
            55, 50,
            65, 60,
            75, 70,
            85, 80,
            95, 90,
            110, 100,
            135, 120,
            165, 150,
            190, 180
    };

    /**
     * Same (upper bound, label) layout as the table above, with finer steps, used by speakerLabel
     * when the brand is INTEGRA.
     */
    private static final int[] integraCrossoverTable = new int[] {
            42, 40,
            47, 45,
            52, 50,
            57, 55,
            65, 60,
            75, 70,
            85, 80,
            95, 90,
            105, 100,
            115, 110,
            125, 120,
            140, 130,
            165, 150,
            190, 180
    };

    /**
     * Native-backed objects, each created only when first needed and disposed then set to null on
     * failure or once its stage ends; cancel and disconnectAndDestroy decide what to act on by
     * checking which of them are non-null.
     */
    private DiracSession session;
    private DiracDevice device;
    private Measurement measurement;
    private FilterDesign filterDesign;
    private Exporter exporter;

    /**
     * Filled by connect from updateDeviceInfo; numSpeakers, numFilterSlots and samplerate drive
     * every per-speaker and per-slot loop below.
     */
    private DeviceInfo deviceInfo;

    /**
     * Indexed by speaker number, the same index used for details.speakerCrossover, speakerDelays
     * and speakerGains.
     */
    private DiracSpeakerInfo[] speakers;

    /**
     * deviceGain comes from auto level calibration and levelOffset is a user adjustment kept in
     * tenths; the measurement is always given their sum, never deviceGain alone.
     */
    private float deviceGain = 0.0f;
    private float levelOffset = 0.0f;
    private float[] channelGains = null;

    /**
     * Bit i of measuredMask is set once point i has a spectrum; the run counts as complete when it
     * equals (1 << measurementPointCount) - 1, for example 7 for three points.
     */
    private int calibratedSpeakers = 0;
    private int measurementPointCount = 0;
    private int measuredMask = 0;

    /**
     * Marks changes since the last save; saveMeasurementData writes nothing while it is false.
     */
    private boolean dirty = false;
    /**
     * Set once useDevice succeeds, so later filter designs skip the license call on this
     * controller.
     */
    private boolean deviceLicensed = false;
    /**
     * Workflow stage: connect sets 1 then 2, calibration moves 3 to 4, measuring moves through 5
     * to 6, finalizeMeasurement sets 7, a serialized filter gives 8, finalizeFilter sets 9,
     * finishMeasurement sets 10 and teardown sets 11.
     */
    private int stateCode = 1;

    /**
     * Serialized stage data: measurementData is the measurement, finalData the finalized
     * measurement consumed by FilterDesign, filterData the serialized filter design; these are
     * what the resume file carries for states 5 to 9.
     */
    private byte[] measurementData;
    private byte[] finalData;
    private byte[] filterData;

    /**
     * saveDate is formatted when the filter is finalized and timestamp when the last point is
     * measured; both are sent with every slot and timestamp also goes into the metadata file.
     */
    private String saveDate;
    private long timestamp;

    /**
     * curveSet is rebuilt after each preprocess pass and is what the power correction and the
     * saved curve files use; details is read from the filter design after serialization or resume.
     */
    private TargetCurveGroup curveSet;
    private FilterDesign.Details details;

    private SpeakerLayout settings;

    /**
     * Chooses which labelling scheme speakerLabel applies.
     */
    private DeviceBrands.Brand brand;

    public DiracMeasurementController(Context context, String modelName, DeviceBrands.Brand brand, String address, int port) {
        // The address and port go to the superclass; connect later reads them back as label and
        // curveCount.
        super(context, modelName, address, port);
        this.brand = brand;
        instance = this;
    }

    /**
     * Finds the first speaker whose place matches and returns its group crossover; returns 0 when
     * no speaker has that place. Needs details, so only valid after a filter design exists.
     */
    private int crossoverForPlace(DiracSpeakerInfo.DiracChannelPlace place){
        int iSpeaker = 0;
        DiracSpeakerInfo inf  = null;
        while(iSpeaker < deviceInfo.numSpeakers) {
            inf = getSpeakerInfo(iSpeaker);
            if ( inf.place == place) {
                return crossoverForSpeaker(iSpeaker);
            }
            iSpeaker++;
        }

        return 0;
    }

    public void setSettings(SpeakerLayout settings) {
        this.settings = settings;

    }

    public DeviceInfo deviceInfo() {
        return deviceInfo;
    }

    /**
     * Builds one target curve per speaker at the device sample rate, named after the speaker and
     * bound to that speaker's channel only, with points and curtains copied from the filter design
     * details at the same index.
     */
    private TargetCurveGroup buildCurveSet(FilterDesign.Details details) {
        TargetCurve[] curves = new TargetCurve[deviceInfo.numSpeakers];
        int iSpeaker = 0;
        while (iSpeaker < deviceInfo.numSpeakers) {
            TargetCurve curve = new TargetCurve(deviceInfo.samplerate);
            curve.setName(device.getSpeakerInfo(iSpeaker).name);
            curve.addChannel(iSpeaker);
            fillCurve(curve, details.targets[iSpeaker], details.leftCurtains[iSpeaker], details.rightCurtains[iSpeaker]);
            curves[iSpeaker] = curve;
            ++iSpeaker;
        }
        TargetCurveGroup param = new TargetCurveGroup();
        param.groupType = 3;
        param.curves = curves;
        return param;
    }

    // Points below 10 Hz are skipped; a point at exactly 10 Hz is interpolated in their place.
    private void fillCurve(TargetCurve curve, Spectrum target, float leftCurtain, float rightCurtain) {
        curve.setLeftCurtain(leftCurtain);
        curve.setRightCurtain(rightCurtain);
        float[] freq = target.frequencies;
        float[] data = target.power;
        int i = 0;
        // Trimming only starts when the first frequency is below 10 Hz; the loop leaves i on the
        // last point before the first one at or above 10 Hz.
        if (freq[0] < 10.0f) {
            for (; i < target.length - 1; ++i) {
                if (freq[i+1] >= 10.0f)
                    break;
            }
            // Worked case: frequencies 8 and 12 with powers -6 and -2 give -6 + 4 * 2 / 4 = -4 at
            // 10 Hz; i then steps past the sub-10 Hz point.
            if (freq[i+1] > 10.0f) {
                curve.addPoint(10.0f, data[i] + (data[i+1] - data[i]) * (10.0f - freq[i]) / (freq[i+1] - freq[i]));
                ++i;
            }
        }
        // All remaining points, from i to the end, are added in their original order.
        while (i < target.length) {
            curve.addPoint(freq[i], data[i]);
            ++i;
        }
    }

    /**
     * Builds the exporter from the finalized filter bytes only if none exists yet, then converts;
     * a failed construction or conversion disposes the exporter and reports the result. Conversion
     * progress fills the first quarter of the bar, and success continues with slot 0.
     */
    private void convertFilter(final byte[] filterData, final IDiracCompletion completion, final IProgressHandler progressHandler) {
        if (exporter == null) {
            exporter = new Exporter(device);
            final DiracResult res = exporter.construct(filterData);
            if (!res.isSuccess()) {
                exporter.dispose();
                exporter = null;
                completion.run(res, null);
                return;
            }

        }
        exporter.convert(
                (res, data) -> {
                    if (res.isSuccess()) {
                        sendSlot(0, completion, progressHandler);
                    } else {
                        exporter.dispose();
                        exporter = null;
                        completion.run(res, null);
                    }
                },
                (progress) -> progressHandler.notify(progress * 0.25f));
    }

    /**
     * Sends one slot per call and chains to the next from the success callback, so slots go
     * strictly in order. The caller's completion runs once, either on the first failure or after
     * the last slot, when finishMeasurement has already stored the files. Slot names use the
     * string resource with a 1-based number.
     */
    private void sendSlot(int currentSlot, final IDiracCompletion completion,final IProgressHandler progressHandler) {
        String name = (String.format(context.getString(R.string.dirac_slot),currentSlot + 1));
        exporter.send(currentSlot, name, saveDate, timestamp,
                (res, data) -> {
                    if (res.isSuccess()) {
                        if (currentSlot < deviceInfo.numFilterSlots - 1) {
                            sendSlot(currentSlot + 1, completion, progressHandler);
                            return;
                        }
                        finishMeasurement();
                        progressHandler.notify(1.0f);
                    } else {
                        exporter.dispose();
                        exporter = null;
                    }
                    completion.run(res, null);
                },
                (progress) -> {
                    float start = 0.25f;
                    // The last three quarters of the bar are split evenly across slots; with 3
                    // slots, slot 1 at half progress reports 0.25 + 0.25 + 0.125 = 0.625.
                    float part = 0.75f / deviceInfo.numFilterSlots;
                    progressHandler.notify(start + part * currentSlot + part * progress);
                });
    }

    /**
     * Asks the session to license the device only once per controller; without a license the
     * filter design is never started and the failing result goes straight to completion.
     */
    private void ensureDeviceInUse( final IDiracCompletion completion, final IProgressHandler progressHandler) {
        if (deviceLicensed) {
            createFilterDesign(completion, progressHandler);
            return;
        }
        session.useDevice(device,(res, data) -> {
            if (res.isSuccess()) {
                deviceLicensed = true;
                createFilterDesign(completion, progressHandler);
                return;
            }
            completion.run(res, null);
        });
    }

    /**
     * Constructs the filter design from finalData unless one already exists, then starts the chain
     * at preprocessing; finalData must have been set by finalizeMeasurement or restoreState.
     */
    private void createFilterDesign( final IDiracCompletion completion, final IProgressHandler progressHandler) {
        if (filterDesign == null) {
            filterDesign = new FilterDesign(device);
            final DiracResult res = filterDesign.constructWithMeasurementData(finalData);
            if (!res.isSuccess()) {
                filterDesign.dispose();
                filterDesign = null;
                completion.run(res, null);
                return;
            }
        }
        preprocessFilter(completion, progressHandler);
    }

    /**
     * Third design step, after phase correction; success continues with power correction and
     * progress covers 0.5 to 0.75.
     */
    private void calculateDelayGain(final IDiracCompletion completion, final IProgressHandler progressHandler) {
        filterDesign.calcDelayGain(
                (res, data) -> {
                    if (res.isSuccess()) {
                        calculatePowerCorrection(completion, progressHandler);
                    } else {
                        completion.run(res, null);
                    }
                },
                (progress) -> progressHandler.notify(0.25f * progress + 0.5f));
    }

    /**
     * Second design step, after preprocessing, with progress covering 0.25 to 0.5; success
     * continues with delay and gain.
     */
    private void calculatePhaseCorrection(final IDiracCompletion completion, final IProgressHandler progressHandler) {
        filterDesign.calcPhaseCorrection(
                null,
                (res, data) -> {
                    if (res.isSuccess()) {
                        calculateDelayGain(completion, progressHandler);
                    } else {
                        completion.run(res, null);
                    }
                },
                (progress) -> progressHandler.notify(0.25f * progress + 0.25f));
    }

    /**
     * Fourth design step; its parameters come from curveSet, which preprocessFilter built, so this
     * must not run before preprocessing. Its progress stops just below 1.0, leaving 1.0 for
     * serializeFilter.
     */
    private void calculatePowerCorrection(final IDiracCompletion completion, final IProgressHandler progressHandler) {
        final FilterDesign.PowerCorrParams params = FilterDesign.PowerCorrParams.fromTargetCurves(deviceInfo.numSpeakers, curveSet.curves);
        filterDesign.calcPowerCorrection(
                params,
                (res, data) -> {
                    if (res.isSuccess()) {
                        serializeFilter(completion, progressHandler);
                    } else {
                        completion.run(res, null);
                    }
                },
                (progress) -> progressHandler.notify(0.24990f * progress + 0.75f));
    }

    /**
     * First design step; on success the per-speaker target curves are rebuilt from the fresh
     * details before phase correction runs.
     */
    private void preprocessFilter(final IDiracCompletion completion, final IProgressHandler progressHandler) {
        filterDesign.preprocess(
                false,
                (res, data) -> {
                    if (res.isSuccess()) {
                        curveSet = buildCurveSet(filterDesign.details());
                        calculatePhaseCorrection(completion, progressHandler);
                    } else {
                        completion.run(res, null);
                    }
                },
                (progress) -> progressHandler.notify(0.25f * progress));
    }

    /**
     * Last design step; on success finalData is dropped, and the serialized filter and its details
     * take its place, so state 8 and a later save carry filterData rather than finalData.
     * Completion runs whether or not serialization succeeded.
     */
    private void serializeFilter(IDiracCompletion completion, IProgressHandler progressHandler) {
        filterDesign.makeSerializeData((res, data) -> {
            if (res.isSuccess()) {
                finalData = null;
                filterData = (byte[]) data;
                details = filterDesign.details();
                stateCode = 8;
                dirty = true;
                progressHandler.notify(1.0f);
            }
            completion.run(res, null);
        });
    }

    /**
     * Rounds a crossover down to one of the steps 0, 80, 100, 150 or 200; for example 79 gives 0,
     * 120 gives 100 and 250 gives 200.
     */
    private int crossoverBucket(int crossover) {
        if (crossover < 80)
            return 0;
        if (crossover < 100)
            return 80;
        if (crossover < 150)
            return 100;
        if (crossover < 200)
            return 150;
        return 200;
    }

    /**
     * Speakers sharing a groupId report the largest crossover of the group, truncated to an int; a
     * group with 60.4 and 90.7 gives 90 for both.
     */
    private int crossoverForSpeaker(int index) {
        int group = speakers[index].groupId;
        int crossover = (int)details.speakerCrossover[index];
        int i = 0;
        while (i < deviceInfo.numSpeakers) {
            if (i != index && speakers[i].groupId == group)
                crossover = Math.max(crossover, (int)details.speakerCrossover[i]);
            ++i;
        }
        return crossover;
    }

    /**
     * True only when the value falls in the 0 bucket, that is below 80; passing an already
     * bucketed value gives the same answer.
     */
    private boolean isSmallCrossover(int cross) {
        return crossoverBucket(cross) < 80;
    }

    /**
     * Runs after the last slot is sent: moves to state 10, clears the pause file, writes the
     * filter bytes, then writes metadata, replaces the stored curves with the default curve and
     * one copy per slot, and disposes the exporter and filter design. A failed file write is only
     * printed, and filterData then stays set.
     */
    private void finishMeasurement() {
        stateCode = 10;
        dirty = false;
        ResumeInfo.delete(directory, "measurement_paused");
        try {
            FileOutputStream os = new FileOutputStream(measurementFilterFile());
            os.write(filterData);
            os.close();
            filterData = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DiracMetadata metainf = new DiracMetadata();
        metainf.setTimestamp(timestamp);
        metainf.setSpeakerLayout(settings);
        metainf.saveToFile(measurementInfoFile());
        deleteCurves(deviceInfo.numFilterSlots);
        curveSet.saveToFile(defaultCurveFile());
        for (int i = 0; i < deviceInfo.numFilterSlots; ++i)
            curveSet.saveToFile(exportedCurveFile(i));
        exporter.dispose();
        exporter = null;
        filterDesign.dispose();
        filterDesign = null;
    }

    /**
     * True when any speaker reports the subwoofer type; an empty speaker array gives false.
     */
    private boolean hasSubwoofer() {
        for (DiracSpeakerInfo sp : speakers)
            if (sp.getType() == DiracSpeakerInfo.DiracSpeakerType.SUBWOOFER)
                return true;
        return false;
    }

    /**
     * Without a subwoofer, the largest bucket is clamped to 80 to 150, so buckets 0 and 100 give
     * "100", all 0 give "80" and a 200 bucket gives "150".
     */
    public String crossoverLabel() {
        if (!hasSubwoofer()) {
            int maxCrossover = 0;
            for (int i = 0; i < deviceInfo.numSpeakers; ++i)
                maxCrossover = Math.max(maxCrossover, crossoverBucket((int) details.speakerCrossover[i]));
            return String.format("%d", Math.max(80, Math.min(maxCrossover, 150)));
        }
        // With a subwoofer only "80" or "100" is produced: "100" when any bucket is 100 or more,
        // otherwise "80".
        String freq = "80";
        {
            boolean allSmall = true;
            int maxValue = 0;
            for (int i = 0; i < deviceInfo.numSpeakers; ++i) {
                int crossoverValue = crossoverBucket((int) details.speakerCrossover[i]);
                maxValue = Math.max(maxValue, crossoverValue);
                allSmall = allSmall && isSmallCrossover(crossoverValue);
            }
            if (allSmall)
                freq = "80";
            else if (maxValue >= 100)
                freq = "100";
        }
        return freq;
    }

    public DiracSpeakerInfo getSpeakerInfo(int index) {
        return speakers[index];
    }

    /**
     * Uses the speaker's group crossover from crossoverForSpeaker, so details must be loaded.
     */
    public String speakerLabel(int index) {
        DiracSpeakerInfo sp = speakers[index];
        int crossover = crossoverForSpeaker(index);
        String label;
        // For these two brands the label is a crossover figure: a front speaker with no subwoofer
        // gets "FullBand", a subwoofer "120", and any other speaker the first table label whose
        // bound it does not exceed, or "200" past the end. Example with the first table: crossover
        // 70 fails 45, 55 and 65 and meets 75, giving "70".
        if (brand == DeviceBrands.Brand.OBMELIO || brand == DeviceBrands.Brand.INTEGRA) {

            int[] table = DiracMeasurementController.obmelioCrossoverTable;
            if (brand == DeviceBrands.Brand.INTEGRA) {
                table = DiracMeasurementController.integraCrossoverTable;
            }

            String str = "120";
            if (sp.place == DiracSpeakerInfo.DiracChannelPlace.FRONT && !hasSubwoofer()) {
                str = "FullBand";
            } else if (sp.getType() == DiracSpeakerInfo.DiracSpeakerType.SUBWOOFER) {
                str = "120";
            } else {
                boolean use200 = true;
                for (int i = 0; i < table.length; i += 2) {
                    if (crossover <= table[i]) {
                        str = String.format("%d", table[i + 1]);
                        use200 = false;
                        break;
                    }
                }
                if (use200)
                    str = String.format("%d", 200);
            }
            label = str;
        }
        else {
            // Other brands get a size word: subwoofers get null, and front speakers get "Large"
            // when there is no subwoofer.
            if (sp.getType() == DiracSpeakerInfo.DiracSpeakerType.SUBWOOFER)
                return null;
            if (!hasSubwoofer() && sp.place == DiracSpeakerInfo.DiracChannelPlace.FRONT)
                return "Large";
            // When the front group crosses at 80 or more, every remaining speaker, the front ones
            // included, is "Small"; with no front speaker crossoverForPlace gives 0, which counts
            // as small.
            boolean frontCrossoverSmall = isSmallCrossover(crossoverForPlace(DiracSpeakerInfo.DiracChannelPlace.FRONT));
            if (!frontCrossoverSmall)
                label = "Small";
            else if (sp.place == DiracSpeakerInfo.DiracChannelPlace.SURROUND_BACK) {
                // c is 0 when no speaker is placed at SURROUND, and the surround-back speaker then
                // falls back to its own crossover.
                int c = crossoverForPlace(DiracSpeakerInfo.DiracChannelPlace.SURROUND);
                // Surround backs follow the surrounds when those are small.
                if (c > 0 && !isSmallCrossover(c))
                    label = "Small";
                else if (!isSmallCrossover(crossover))
                    label = "Small";
                else
                    label = "Large";
            } else {
                if (!isSmallCrossover(crossover))
                    label = "Small";
                else
                    label = "Large";
            }
        }
        return label;
    }

    /**
     * Rounds the delay to the nearest 0.5 by truncating after a 0.25 shift: 1.3 gives 1.55 / 0.5 =
     * 3.1, truncated to 3, so 1.5; 1.2 gives 2.9, truncated to 2, so 1.0.
     */
    public float getSpeakerDelay(int i) {
        return (int)((details.speakerDelays[i] + 0.25f) / 0.5f) * 0.5f;
    }


    public float getLevelOffset() {
        return levelOffset;
    }

    public DeviceBrands.Brand getBrand() {
        return brand;
    }

    /**
     * Expresses the speaker's gain relative to the mean of all speaker gains, then limits it to
     * the range the device reports for that channel. Gains 2, 4 and 6 have mean 4, so index 2
     * gives 2 before clipping.
     */
    public float clippedChannelGain(int index) {
        float avg = 0.0f;
        for (int i = 0; i < details.numSpeakers; ++i)
            avg += details.speakerGains[i];
        avg /= details.numSpeakers;
        float gain = details.speakerGains[index] - avg;
        return (float)device.getChannelGainInfo(index).clip(gain);
    }

    /**
     * Paused means only that the pause file exists in the storage directory.
     */
    public boolean isPaused() { return ResumeInfo.exists(directory, "measurement_paused"); }

    /**
     * Quantizes to tenths by truncation, so 1.27 becomes 1.2 and -0.15 becomes -0.1; a value in
     * the same tenth as now is ignored, otherwise the measurement is given deviceGain plus the new
     * offset. Needs a live measurement.
     */
    public void setLevelOffset(float offset) {
        int oldQ = (int)(levelOffset * 10.0f);

        int newQ = (int)(offset * 10.0f);
        if(newQ == oldQ) return;
        levelOffset = (float)newQ /10.0f;
        logger.verbose("Dirac level offset changed: " + levelOffset);

        measurement.setDeviceGain(deviceGain + levelOffset);
    }

    public void runMeasurement(final int pointIndex, IDiracCompletion completion, IProgressHandler progressHandler) {

        // Measuring a point after completion reopens the run at state 5; the first point after
        // calibration also starts a fresh mask.
        if(stateCode == 6){
            stateCode = 5;
        }
        if(stateCode == 4){
            stateCode = 5;
            measuredMask = 0;
        }
        // Re-measuring a point first removes its old spectrum and clears its bit; if the removal
        // fails, nothing is measured and that failure is returned.
        if ((measuredMask & (1 << pointIndex)) != 0) {
            logger.info("Dirac remove measuremented point at " + pointIndex);

            DiracResult result;
            result = measurement.removeSpectrum(pointIndex);
            if (!result.isSuccess()){
                completion.run(result, null);
                return;
            }
            measuredMask &= ~(1 << pointIndex);
            dirty = true;
        }

        logger.info("Dirac run next measurement " + pointIndex);

        // On success the point's bit is set; the point index must stay below 32 for the int mask.
        measurement.runMeasurement(pointIndex, (result, data) -> {
            if (result.isSuccess()) {
                measuredMask |= 1 << pointIndex;
                dirty = true;

                // Once every point up to measurementPointCount has a spectrum, the state becomes 6
                // and the timestamp later sent with the filter is taken.
                if (measuredMask == (1 << measurementPointCount) - 1){
                    stateCode = 6;
                    timestamp = new Date().getTime();

                }
            }
            completion.run(result, data);
        }, progressHandler);
    }

    /**
     * Averages the compensated system response for one channel into output; needs details from a
     * filter design.
     */
    public void averageCompensated(int channel, Spectrum output) {
        Dsp.averageSpectrum(output, details.compensatedSystem, channel);
    }

    /**
     * Cancels only the most advanced live object, checking exporter, then filter design, then
     * measurement; with none live it reports success at once.
     */
    public void cancel(IDiracCompletion completion) {
        if (exporter != null)
            exporter.cancel(completion);
        else if (filterDesign != null)
            filterDesign.cancel(completion);
        else if (measurement != null)
            measurement.cancel(completion);
        else if (completion != null)
            completion.run(DiracResult.success(), null);
    }

    /**
     * Clears all fields before the asynchronous teardown starts, so calls made meanwhile find
     * nothing live. Teardown goes disconnect, dispose device, destroy session, dispose session,
     * then state 11. Completion always receives the result passed in, never the teardown results.
     */
    public void disconnectAndDestroy(final IDiracCompletion completion, final DiracResult result)
    {
        final DiracDevice oldDevice = device;
        final DiracSession oldSession = session;
        if (exporter != null) {
            exporter.dispose();
            exporter = null;
        }
        if (filterDesign != null) {
            filterDesign.dispose();
            filterDesign = null;
        }
        if (measurement != null) {
            measurement.dispose();
            measurement = null;
        }
        device = null;
        session = null;
        if (oldDevice != null) {
            logger.info("Dirac disconnecting from device");
            oldDevice.disconnect((res, data) -> {
                logger.info("Dirac destroy session");
                oldDevice.dispose();
                oldSession.destroy((res2, data2) -> {
                    oldSession.dispose();
                    stateCode = 11;
                    if (completion != null)
                        completion.run(result, null);
                });
            });
        } else if (oldSession != null) {
            logger.info("Dirac destroy session");
            oldSession.destroy((res2, data2) -> {
                oldSession.dispose();
                stateCode = 11;
                if (completion != null)
                    completion.run(result, null);
            });
        } else {
            stateCode = 11;
            if (completion != null)
                completion.run(result, null);
        }
    }

    /**
     * Without finalData, the measurement is serialized and then finalized, both blobs are kept for
     * saving, and the measurement is disposed before the filter design starts. When finalData
     * already exists, as after resuming in state 7, it goes straight to licensing and design.
     */
    public void finalizeMeasurement(final IDiracCompletion completion, final IProgressHandler progressHandler) {
        if (stateCode == 6)
            stateCode = 7;
        if (finalData == null)
            measurement.makeSerializeData((res, data) -> {
                if (res.isSuccess()) {
                    measurementData = (byte[])data;
                    measurement.makeFinalizeData((res2, data2) -> {
                        if (res2.isSuccess()) {
                            finalData = (byte[])data2;
                            measurement.dispose();
                            measurement = null;
                            ensureDeviceInUse(completion, progressHandler);
                            return;
                        }
                        completion.run(res2, null);
                    });
                } else {
                    completion.run(res, null);
                }
            });
        else
            ensureDeviceInUse(completion, progressHandler);
    }

    /**
     * Rebuilds the controller from a saved pause file; allowed only right after connect (state 2).
     * Invalid or incomplete data stops with an error result before any field changes.
     */
    public void restoreState(ResumeInfo resumeInfo, final IDiracCompletion completion) {
        DiracResult res;
        if (resumeInfo == null) {
            logger.notice("Dirac resumeInfo is null");
            completion.run(new DiracResult(4), null);
            return;
        }

        if (stateCode != 2) {
            logger.notice("Dirac resume is only possible in connected state");
            completion.run(new DiracResult(2), null);
            return;
        }

        // Stages from 6 on need the timestamp taken at the last point, and stages from 4 on need
        // one saved gain per speaker.
        if (resumeInfo.getStateCode() >= 6 && resumeInfo.getTimestamp() == 0) {
            logger.notice("Dirac invalid resume data (no timestamp)");
            completion.run(new DiracResult(1), null);
            return;
        }
        if (resumeInfo.getStateCode() >= 4 && (resumeInfo.getChannelGains() == null || resumeInfo.getChannelGains().size() != deviceInfo.numSpeakers)) {
            logger.notice("Dirac invalid resume data (no adjusted gain or channel count missmatch)");
            completion.run(new DiracResult(1), null);
            return;
        }

        measurementData = null;
        finalData = null;
        filterData = null;

        // Each stage needs the blobs saveMeasurementData wrote for it: the measurement for 5 and
        // 6, the measurement plus finalized data for 7, the measurement plus filter design for 8
        // and 9.
        switch (resumeInfo.getStateCode()) {
            case 5:
            case 6:
                if (resumeInfo.getMeasurementData() == null) {
                    logger.notice("Dirac no measurement serialize data");
                    completion.run(new DiracResult(1), null);
                    return;
                }
                measurementData = resumeInfo.getMeasurementData();
                break;
            case 7:
                if (resumeInfo.getMeasurementData() == null || resumeInfo.getFinalData() == null) {
                    logger.notice("Dirac no measurement serialize/finalized data");
                    completion.run(new DiracResult(1), null);
                    return;
                }
                measurementData = resumeInfo.getMeasurementData();
                finalData = resumeInfo.getFinalData();
                break;
            case 8:
            case 9:
                if (resumeInfo.getMeasurementData() == null || resumeInfo.getFilterData() == null) {
                    logger.notice("Dirac no measurement/filter design serialize data");
                    completion.run(new DiracResult(1), null);
                    return;
                }
                measurementData = resumeInfo.getMeasurementData();
                filterData = resumeInfo.getFilterData();
                break;
            default:
        }

        stateCode = resumeInfo.getStateCode();
        // A run paused during filter finalization resumes at 8, so finalizeFilter runs again from
        // a fresh filter design.
        if(stateCode == 9)
            stateCode = 8;
        if(stateCode >= 4) {
            deviceGain = (float) resumeInfo.getDeviceGain();
            levelOffset = (float) resumeInfo.getLevelOffset();
            ArrayList<Double> arrayGains = resumeInfo.getChannelGains();
            channelGains = new float[arrayGains.size()];
            for (int i = 0; i < arrayGains.size(); ++i)
                channelGains[i] = (float) (double) arrayGains.get(i);
        } else {
            deviceGain = 0.0f;
            levelOffset = 0.0f;
            channelGains = null;
        }
        calibratedSpeakers = resumeInfo.getCalibratedSpeakers();
        measuredMask = resumeInfo.getMeasuredMask();
        measurementPointCount = resumeInfo.getMeasurementPointCount();
        timestamp = resumeInfo.getTimestamp();
        dirty = false;
        logger.info("Dirac resumed: state="+stateCode);
        logger.verbose("Dirac meas create measurement  resume=" + (measurementData!=null));
        // Before state 5 measurementData is null here, so an empty measurement is constructed.
        measurement = new Measurement(device);
        res = measurement.construct(measurementData);
        if (!res.isSuccess()) {
            measurement.dispose();
            measurement = null;
            completion.run(res, null);
            return;
        }
        if (stateCode >= 4) {
            // This is only needed if auto level calibration was done.
            measurement.setDeviceGain(deviceGain + levelOffset);
            for (int i = 0; i < deviceInfo.numSpeakers; ++i)
                measurement.setChannelGain(i, channelGains[i]);
        }
        // Calibration and measuring stages keep the measurement live and finish here.
        if (stateCode == 3 || stateCode == 4 || stateCode == 5 || stateCode == 6) {
            completion.run(DiracResult.success(), null);
            return;
        }

        // Later stages no longer need the measurement object; in state 7 finalizeMeasurement then
        // goes straight to licensing since finalData is set.
        measurement.dispose();
        measurement = null;
        if (stateCode == 8 || stateCode == 9)
            curveSet = resumeInfo.getCurveGroup();
        if (stateCode == 8) {
            logger.verbose("Dirac checking license for resume");
            // State 8 re-licenses the device and rebuilds the filter design from filterData; if
            // that fails or gives no details, the controller drops back to state 2 with the filter
            // design discarded.
            session.useDevice(device, (res2, data2) -> {
                if (res2.isSuccess()) {
                    deviceLicensed = true;
                    filterDesign = new FilterDesign(device);
                    res2 = filterDesign.constructWithSerializedData(filterData);
                    if (!res2.isSuccess()) {
                        logger.notice("Dirac can not create filter design from resume data: " + res2.message());
                        stateCode = 2;
                        filterDesign.dispose();
                        filterDesign = null;
                        filterData = null;
                        completion.run(res2, null);
                        return;
                    }
                    details = filterDesign.details();
                    if (details == null) {
                        logger.notice("Dirac can not get filter design details from resume data");
                        stateCode = 2;
                        filterDesign.dispose();
                        filterDesign = null;
                        filterData = null;
                        completion.run(new DiracResult(1), null);
                        return;
                    }
                    res2 = DiracResult.success();
                }
                completion.run(res2, null);
            });
        } else {
            completion.run(DiracResult.success(), null);
        }


    }

    /**
     * Averages the uncorrected system response for one channel into output; needs details.
     */
    public void averageSystem(int channel, Spectrum output) {
        Dsp.averageSpectrum(output, details.system, channel);
    }

    /**
     * Starts from state 1 with a new session, reusing stored session bytes when there are any and
     * storing the serialized session the first time. The device is then connected with the
     * inherited label and curveCount as address and port. Device and speaker info must both be
     * readable, otherwise everything is torn down with a network error. Completion gets the
     * connect result, and success leaves state 2.
     */
    public void connect(final IDiracCompletion completion) {
        session = new DiracSession();
        stateCode = 1;

        byte[] serializeData = readSession();
        logger.verbose("Dirac creating session  resume=" + (serializeData!=null));
        session.create(serializeData, (res, data) -> {
            if (res.isSuccess()) {
                logger.verbose("Dirac session created  remainTime=" + session.remainingTime());
                if (serializeData == null)
                    writeSession(session.serialize());
                device = new DiracDevice(session);
                logger.info("Dirac connecting to device address=" + label + "  port=" + curveCount);
                device.connect(label, curveCount, (res3, data3) -> {
                    if (res3.isSuccess()) {
                        logger.verbose("Dirac device connected");
                        deviceInfo = device.updateDeviceInfo();
                        if (deviceInfo == null) {
                            logger.error("Dirac can not obtain device info");
                            res3 = new DiracResult(DiracResult.DUFF_NETWORK_ERROR);
                            disconnectAndDestroy(completion, res3);
                            return;
                        }
                        speakers = device.updateSpeakerInfo();
                        if (speakers == null) {
                            logger.error("Dirac can not obtain all speaker info");
                            res3 = new DiracResult(DiracResult.DUFF_NETWORK_ERROR);
                            disconnectAndDestroy(completion, res3);
                            return;
                        }
                        stateCode = 2;
                        dirty = false;
                    } else {
                        logger.verbose("Dirac connection failed " + res3.message());
                        device.dispose();
                        device = null;
                        session.dispose();
                        session = null;
                        stateCode = 1;
                    }
                    if (completion != null)
                        completion.run(res3, data3);
                });
            } else {
                logger.verbose("Dirac creation failed");
                session.dispose();
                session = null;
                stateCode = 1;
                if (completion != null)
                    completion.run(res, data);
            }
        });
    }

    /**
     * Needs the filter design from state 8; the save date uses the platform default date format
     * and is sent with every slot.
     */
    public void finalizeFilter(final IDiracCompletion completion, final IProgressHandler progressHandler) {
        if (stateCode == 8)
            stateCode = 9;
        filterDesign.makeFinalizeData((res, data) -> {
            if (res.isSuccess()) {
                saveDate = SimpleDateFormat.getInstance().format(new Date());
                convertFilter((byte[])data, completion, progressHandler);
            } else {
                completion.run(res, null);
            }
        });
    }

    /**
     * The save runs after the cancel callback whatever the cancel result was.
     */
    public void saveAndRun(final IDiracCompletion completion) {
        cancel((res, data) -> saveMeasurementData(completion));
    }

    /**
     * Substate 0 goes back to before calibration and drops the gains; 1 keeps the calibration but
     * clears all points; 2 rebuilds the measurement from measurementData, returns to state 6 and
     * drops the filter design and all blobs and curves. Any other value returns false with nothing
     * changed. Substates 0 and 1 need a live measurement.
     */
    public boolean resetMeasurement(int substate) {
        if (substate == 0) {
            logger.info("Dirac reset measurement to auto level calibration");
            stateCode = 3;
            calibratedSpeakers = 0;
            measuredMask = 0;
            dirty = true;
            levelOffset = 0.f;
            deviceGain = 0.0f;
            levelOffset = 0.0f;
            channelGains = null;
            measurement.reset();
        } else if (substate == 1) {
            logger.info("Dirac reset measurement to begining of measurement");
            if(stateCode == 6){
                stateCode = 5;
            }
            measuredMask = 0;
            dirty = true;
            measurement.reset();
        } else if (substate == 2){
            logger.info("Dirac reset filter design to measurement");
            measurement = new Measurement(device);
            DiracResult res = measurement.construct(measurementData);
            if (!res.isSuccess()){
                measurement.dispose();
                measurement = null;
                return false;
            }
            stateCode = 6;
            if(filterDesign != null){
                filterDesign.dispose();
                filterDesign = null;
            }
            measurementData = null;
            finalData = null;
            filterData = null;
            curveSet = null;
        } else {
            return false;
        }
        return true;
    }

    public void saveMeasurementData(final IDiracCompletion completion) {

        // A destroyed controller also reports success without saving.
        if (!dirty) {
            logger.info("Dirac measurement is not dirty, save data is not needed");
            completion.run(DiracResult.success(), null);
            return;
        }

        if ((stateCode == 11)) {
            logger.notice("Dirac measurement is destroyed, can not save data");
            completion.run(DiracResult.success(), null);
            return;
        }

        // The old pause file is removed before anything is written, so for states 0 to 3 and 10 no
        // pause file remains after this call.
        ResumeInfo.delete(directory, "measurement_paused");

        dirty = false;
        if (stateCode == 0 || stateCode == 1 || stateCode == 2 || stateCode == 3 || stateCode == 10) {
            logger.info("Dirac there was no need to save measurement data  state=" + stateCode);
            completion.run(DiracResult.success(), null);
            return;
        }

        logger.info("Dirac save measurement data  state=" + stateCode);

        // Stored as doubles because ResumeInfo keeps the gains as an ArrayList<Double>.
        ArrayList<Double> channelGainList = new ArrayList<>();
        for (float f: channelGains){
            channelGainList.add(new Double(f));
        }

        ResumeInfo resumeInfo = new ResumeInfo();
        resumeInfo.setStateCode(stateCode);
        resumeInfo.setDeviceGain(deviceGain);
        resumeInfo.setLevelOffset(levelOffset);
        resumeInfo.setChannelGains(channelGainList);
        resumeInfo.setCalibratedSpeakers(calibratedSpeakers);
        resumeInfo.setMeasurementPointCount(measurementPointCount);
        resumeInfo.setMeasuredMask(measuredMask);
        resumeInfo.setTimestamp(timestamp);
        resumeInfo.setMeasurementData(null);
        resumeInfo.setFinalData(null);
        resumeInfo.setFilterData(null);
        resumeInfo.setSpeakerLayout(settings);


        // Each stage stores the blobs restoreState checks for it. For 5 and 6 the live measurement
        // is serialized asynchronously and completion runs from that callback, reporting success.
        switch (stateCode) {
            case 4:
                resumeInfo.save(directory, "measurement_paused");
                break;
            case 5:
            case 6:
                measurement.makeSerializeData((res, data) -> {
                    resumeInfo.setMeasurementData((byte[]) data);
                    resumeInfo.save(directory, "measurement_paused");
                    completion.run(DiracResult.success(), null);
                });
                return;
            case 7:
                resumeInfo.setMeasurementData(measurementData);
                resumeInfo.setFinalData(finalData);
                resumeInfo.save(directory, "measurement_paused");
                break;
            case 8:
            case 9:
                resumeInfo.setMeasurementData(measurementData);
                resumeInfo.setFilterData(filterData);
                resumeInfo.setCurveGroup(curveSet);
                resumeInfo.save(directory, "measurement_paused");
                break;
            default:

        }

        completion.run(DiracResult.success(), null);
    }

    public void destroy(IDiracCompletion completion) {
        disconnectAndDestroy(completion, DiracResult.success());
    }

    /**
     * Clears the static instance after the superclass has disposed its objects.
     */
    @Override
    protected void disposeObjects() {
        super.disposeObjects();
        instance = null;
    }

    /**
     * Returns success at once if calibration is already done; from state 2 it starts calibration
     * at state 3. A measurement is created empty only if none exists, and any old measurementData
     * is dropped with it.
     */
    public void runAutoLevelCalibration(final IDiracCompletion completion, final IProgressDataHandler<Measurement.AutoLvCalProgress> progressHandler) {
        if (stateCode == 4) {
            completion.run(DiracResult.success(), null);
            return;
        }
        if (stateCode == 2) {
            stateCode = 3;
            calibratedSpeakers = 0;
        }

        if (measurement == null) {
            logger.info("Dirac LvCal create measurement");

            measurement = new Measurement(device);
            DiracResult res = measurement.construct();
            if (!res.isSuccess()) {
                measurement.dispose();
                measurement = null;
                completion.run(res, null);
                return;
            }
            measurementData = null;
        }
        logger.info("Dirac run next lv cal  sp="+ calibratedSpeakers);

        measurement.runAutoLevelCalibration((res, data) -> {
            // On success every speaker counts as calibrated, the level offset is reset to 0 and
            // the new device and channel gains are kept for measuring and saving.
            if (res.isSuccess()) {
                dirty = true;
                calibratedSpeakers = deviceInfo.numSpeakers;
                stateCode = 4;
                Measurement.AutoLvCalResult result = (Measurement.AutoLvCalResult)data;
                deviceGain = result.deviceGain;
                levelOffset = 0.0f;
                channelGains = result.channelGain;
            }
            completion.run(res, data);
        }, progressHandler);
    }

    /**
     * Reads the pause file, or returns null when none exists.
     */
    public ResumeInfo buildResumeInfo() {
        if (!isPaused())
            return null;
        return new ResumeInfo(directory, "measurement_paused");
    }

    /**
     * Changing the point count clears all measured points.
     */
    public void setMeasurementPointCount(int count) {
        measurementPointCount = count;
        measuredMask = 0;
        dirty = true;
    }

    public int getMeasuredMask() {
        return measuredMask;
    }

    // Returns the first point that has not been measured yet, or -1.
    public int firstMissingPoint() {
        if (measuredMask != 1 << measurementPointCount) {
            // Scans from the lowest index; mask 0b101 with three points gives 1.
            for (int i = 0; i < measurementPointCount; ++i) {
                if ((measuredMask & 1 << i) == 0)
                    return i;
            }
        }
        return -1;
    }

    public int getMeasurementPointCount() {
        return measurementPointCount;
    }

    /**
     * Only bits below measurementPointCount are counted.
     */
    public int countMeasured() {
        int count = 0;
        for (int i = 0; i < measurementPointCount; ++i) {
            if ((measuredMask & 1 << i) != 0)
                count++;
        }
        return count;
    }

    public void clearPausedFlag() {
        ResumeInfo.delete(directory, "measurement_paused");
    }

    public int state() {
        return stateCode;
    }

    /**
     * Needs a connected device; the rename is passed straight to it.
     */
    public void updateSpeakerName(DiracSpeakerInfo.DiracChannelPlace place, String name) {
        device.updateSpeakerName(place, name);
    }

}
