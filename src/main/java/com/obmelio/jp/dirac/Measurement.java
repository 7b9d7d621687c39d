/*
 * Drives a native measurement engine through its phases (spectrum and raw measurement, monitor
 * checks and per-speaker volume checks) and runs an automatic level calibration that first finds
 * the ambient noise level and then picks a channel gain for each speaker. Public run methods clear
 * the cancel state and submit work to the device's ActionRunner through runCancellableAction. Each
 * submitted lambda starts a native phase, polls nativeState and nativeUpdateDetails about every 50
 * ms, and stops the native side with cancelNoThrow on the way out. _measureState caches the last
 * polled state, and checkState, state() and the wait helpers read it, so each check is preceded by
 * a fresh poll. Calibration settings live in one static object shared by every instance, and
 * cancel() only sets a flag that the polling loops test through checkCancel.
 */
package com.obmelio.jp.dirac;

import app.disposable.Disposable;
import com.obmelio.jp.newremote.util.LogUtil;

import java.util.concurrent.CancellationException;

public class Measurement extends Disposable {

    /**
     * Snapshot that nativeUpdateDetails fills in place; the code here reads only currentLevel and
     * currentPeakLevel from it.
     */
    public static class Details {
        public int currentSpeaker;
        public int numSpeakers;
        public float currentLevel;
        public float currentPeakLevel;
    }

    /**
     * One level-check sample, handed to the progress handler roughly every 50 ms by
     * runLevelCheckWhileState.
     */
    public static class LevelCheckProgress {
        public float rmsLevel;
        public float peakLevel;
    }

    //@formatter:off
    public static class AutoLvCalSettings {
        /**
         * Tuning values for auto level calibration; setLvCalSettings clamps each float before
         * storing it, and lvCalSettings hands out a copy.
         */
        public float defaultDeviceGain;
        public float targetLevel;
        public float maxAmbientNoiseLevel;
        /**
         * Amount by which a speaker's 10-sample average level must exceed the ambient noise level
         * before its signal counts as detected.
         */
        public float spDetectThreshould;
        /**
         * Largest allowed gap between the newest 5-sample max peak and the 10-sample average level
         * for a steady reading to be accepted.
         */
        public float lowSnrThreshould;
        /**
         * Added to targetLevel for speakers whose type is SUBWOOFER.
         */
        public float subwooferTargetOffset;
        public boolean recordLastMeasurement;
    }

    /**
     * Outcome of a full calibration: the device gain that was applied and one channel gain per
     * speaker, indexed by speaker number.
     */
    public static class AutoLvCalResult {
        public float deviceGain;
        public float[] channelGain;
    }


    public enum AutoLvCalStatus {
        AmbientNoise,
        Adjust,
    }

    /**
     * Progress event for calibration; the code sends 0 at the start and 1 at the end of each
     * speaker, and sends spIndex 0 during the ambient noise phase.
     */
    public static class AutoLvCalProgress {
        public float progress;
        public AutoLvCalStatus status;
        public int spIndex;

        public AutoLvCalProgress(float progress, AutoLvCalStatus status, int spIndex) {
            this.progress = progress;
            this.status = status;
            this.spIndex = spIndex;
        }
    }

    /**
     * States reported by the native side as plain ints; fromValue maps them back, and most waits
     * treat READY as the idle state between phases.
     */
    public enum MeasurementState {
        INVALID(0, "INVALID"),
        ERROR(1, "ERROR"),
        INIT(2, "INIT"),
        READY(3, "READY"),
        MONITORING(4, "MONITORING"),
        VOLUME(5,"VOLUME"),
        SPECTRUM( 6, "SPECTRUM"),
        SPECTRUM_MEASURED( 7, "SPECTRUM_MEASURED"),
        SPECTRUM_PROCESS( 8, "SPECTRUM_PROCESS"),
        FINALIZED( 100, "FINALIZED");

        private final int _value;
        private final String _name;

        private MeasurementState(int value, String name) {
            _value = value;
            _name = name;
        }

        public int value() {
            return _value;
        }

        public String valueName() {
            return _name;
        }

        /**
         * Linear search over the constants; an int with no match, such as 9, throws
         * IllegalArgumentException, which propagates out of getStateInternal.
         */
        public static MeasurementState fromValue(int value) {
            for (MeasurementState state : values()) {
                if (value == state.value()) {
                    return state;
                }
            }
            throw new IllegalArgumentException();
        }
    }
    //@formatter:on

    private enum PEAK_OR_LEVEL {
        PEAK,
        LEVEL,
    }

    /**
     * Fixed-size ring buffer of paired level and peak samples; _nextIndex is the slot the next add
     * writes, and _numPeaks counts the valid samples, capped at capacity so the oldest pair is
     * overwritten once the buffer is full.
     */
    private static class PeakBuffer {
        private float[] _levels;
        private float[] _peaks;
        private int _nextIndex = 0;
        private int _numPeaks = 0;

        public PeakBuffer(int capacity) {
            _levels = new float[capacity];
            _peaks = new float[capacity];
        }

        /**
         * Writes at _nextIndex and wraps it to 0 at capacity; with capacity 10, the 11th add
         * overwrites slot 0 while _numPeaks stays at 10.
         */
        void add(float level, float peak) {
            _levels[_nextIndex] = level;
            _peaks[_nextIndex] = peak;
            _nextIndex++;
            if (_nextIndex == bufferSize()) {
                _nextIndex = 0;
            }
            if (_numPeaks < bufferSize()) {
                _numPeaks++;
            }

        }

        float averageLevel() {
            return averageLevel(numPeaks());
        }

        /**
         * Averages the newest count levels by walking backward from _nextIndex with wraparound;
         * count is capped at the stored number, and an empty buffer or a zero count yields 0.
         * Example: capacity 10, after 12 adds _nextIndex is 2, so count 3 reads slots 1, 0 and 9.
         */
        float averageLevel(int count) {

            if ((_numPeaks == 0) || (count == 0)) {
                return 0.0f;
            }
            count = Math.min(count, _numPeaks);

            int ix = _nextIndex;
            // Summed in double to limit float rounding before the single division.
            double sum = 0.0;

            for (int i = 0; i < count; i++) {
                ix--;
                if (ix < 0) {
                    ix += bufferSize();
                }

                float val = _levels[ix];
                sum += val;
            }
            return (float) (sum / count);
        }

        float averagePeak() {
            return averagePeak(numPeaks());
        }

        /**
         * Same backward walk as averageLevel(int), but over the peak array.
         */
        float averagePeak(int count) {

            if ((_numPeaks == 0) || (count == 0)) {
                return 0.0f;
            }
            count = Math.min(count, _numPeaks);

            int ix = _nextIndex;
            double sum = 0.0;

            for (int i = 0; i < count; i++) {
                ix--;
                if (ix < 0) {
                    ix += bufferSize();
                }

                float val = _peaks[ix];
                sum += val;
            }
            return (float) (sum / count);
        }

        int bufferSize() {
            return _peaks.length;
        }

        /**
         * Index 0 is the oldest stored sample and numPeaks()-1 the newest. Example: capacity 10,
         * _nextIndex 2 and 10 samples, so index 0 maps to 2-10+0 = -8, which wraps to slot 2, the
         * oldest.
         */
        float levelAt(int index) {
            if ((index < 0) || (index >= numPeaks())) {
                throw new IllegalArgumentException("invalid index");
            }

            int ix = _nextIndex - numPeaks() + index;
            if (ix < 0) {
                ix += bufferSize();
            }

            return _levels[ix];
        }

        float maxPeak() {
            return maxPeak(numPeaks());
        }

        /**
         * Largest of the newest count peaks; it seeds with the newest sample so no sentinel is
         * needed, then walks backward with wraparound. Returns 0 for an empty buffer or a zero
         * count.
         */
        float maxPeak(int count) {

            if ((_numPeaks == 0) || (count == 0)) {
                return 0.0f;
            }
            count = Math.min(count, _numPeaks);

            int ix = _nextIndex - 1;
            if (ix < 0) {
                ix += bufferSize();
            }
            float maxpeak = _peaks[ix];

            for (int i = 1; i < count; i++) {
                ix--;
                if (ix < 0) {
                    ix += bufferSize();
                }

                float val = _peaks[ix];
                maxpeak = Math.max(maxpeak, val);
            }

            return maxpeak;
        }

        int numPeaks() {
            return _numPeaks;
        }

        float peakAt(int index) {
            if ((index < 0) || (index >= numPeaks())) {
                throw new IllegalArgumentException("invalid index");
            }

            int ix = _nextIndex - numPeaks() + index;
            if (ix < 0) {
                ix += bufferSize();
            }
            return _peaks[ix];
        }

        /**
         * Only shrinks the count; the stored values and _nextIndex stay as they are.
         */
        void removeFromHead(int count) {
            count = Math.min(count, _numPeaks);
            _numPeaks -= count;
        }

        /**
         * Drops all samples without clearing the arrays; the next add writes slot 0.
         */
        void reset() {
            _nextIndex = 0;
            _numPeaks = 0;
        }
    }

    /**
     * Result of a straight-line least-squares fit: slope per sample, offset as the fitted value at
     * the window's first sample, and maxDiff as the largest absolute residual.
     */
    private static class LSM {
        public double slope;
        public double offset;
        public double maxDiff;
    }

    // <editor-fold desc="for auto level calibration">

    private static final int COUNT_OF_1000MS = 20;
    /**
     * Sample counts at one sample per PEAK_UPDATE_INTERVAL of 50 ms: 20 samples make 1000 ms, 10
     * make 500 ms and 5 make 250 ms.
     */
    private static final int COUNT_OF_500MS = 10;
    private static final int COUNT_OF_250MS = 5;

    /**
     * Ambient noise windows whose max peak is at or above this level are rejected as too loud.
     */
    private static final float LVCAL_LIMIT_AMBIENT_NOISE_LEVEL = -19.8f;
    /**
     * Largest spread among the six quiet window averages that still counts as a steady ambient
     * level.
     */
    private static final float LVCAL_MAX_AMBIENT_LEVEL_DIFF_TOLERANCE = 6.0f;
    private static final float LVCAL_SP_DETECT_THRESHOULD = 8.0f;
    private static final float LOW_SNR_THRESHOULD = 12.0f;
    /**
     * Target polling period, in milliseconds, for the calibration loops.
     */
    private static final int PEAK_UPDATE_INTERVAL = 50;

    private enum LvCalMode {
        RELEASE,
        TEST_ENV,
        DUMMY
    }

    /**
     * Selects the default gain and target level below; in DUMMY mode it also skips the per-speaker
     * measurement.
     */
    private static final LvCalMode LVCAL_MODE = Measurement.LvCalMode.RELEASE;

    // release values
    private static float LVCAL_DEFAULT_SP_GAIN;
    /**
     * Not final because the static block below assigns them by mode; with RELEASE the defaults are
     * -36 for device gain and -20 for target level.
     */
    private static float LVCAL_TARGET_LEVEL;

    static {
        if (LVCAL_MODE == Measurement.LvCalMode.RELEASE) {
            LVCAL_DEFAULT_SP_GAIN = -36.0f;
            LVCAL_TARGET_LEVEL = -20.0f;
        } else {
            LVCAL_DEFAULT_SP_GAIN = -6.0f;
            LVCAL_TARGET_LEVEL = -34.0f;
        }
    }

    /**
     * With RELEASE, a subwoofer's target becomes -20 + -3 = -23.
     */
    private static final float LVCAL_SUBWOOFER_TARGET_OFFSET =
            (LVCAL_MODE == Measurement.LvCalMode.RELEASE) ? -3.0f : 0.0f;

    /**
     * Single settings object shared by every Measurement instance; it is initialised from the
     * constants here and changed only through setLvCalSettings.
     */
    private static final Measurement.AutoLvCalSettings _lvCalSettings;

    static {
        _lvCalSettings = new Measurement.AutoLvCalSettings();

        _lvCalSettings.defaultDeviceGain = LVCAL_DEFAULT_SP_GAIN;
        _lvCalSettings.targetLevel = LVCAL_TARGET_LEVEL;
        _lvCalSettings.maxAmbientNoiseLevel = LVCAL_LIMIT_AMBIENT_NOISE_LEVEL;
        _lvCalSettings.spDetectThreshould = LVCAL_SP_DETECT_THRESHOULD;
        _lvCalSettings.lowSnrThreshould = LOW_SNR_THRESHOULD;
        _lvCalSettings.subwooferTargetOffset = LVCAL_SUBWOOFER_TARGET_OFFSET;
        _lvCalSettings.recordLastMeasurement = false;

    }

    /**
     * Fits y = slope*x + offset to buffer indices startIndex up to endIndex-1, with x counting
     * from 0 so that offset is the fitted value at startIndex. Callers pass the newest
     * COUNT_OF_250MS samples, so n is 5, sumX is 10, sumXX is 30 and den is 5*30-10*10 = 50; a
     * window of fewer than two samples would make den zero. A second pass records the largest gap
     * between a sample and the fitted line.
     */
    private static LSM calcPeakBufferLsm(
            PeakBuffer peakBuffer, PEAK_OR_LEVEL peakOrLevel, int startIndex, int endIndex) {
        int n = endIndex - startIndex;
        double sumX = 0.0;
        double sumY = 0.0;
        double sumXY = 0.0;
        double sumXX = 0.0;

        int index = startIndex;
        for (int i = 0; i < n; i++) {
            double x = i;
            double y =
                    peakOrLevel == Measurement.PEAK_OR_LEVEL.LEVEL
                            ? peakBuffer.levelAt(index)
                            : peakBuffer.peakAt(index);
            sumX += x;
            sumY += y;
            sumXY += x * y;
            sumXX += x * x;
            index++;
        }

        // Closed-form normal equations; samples -30, -30.1, -30.2, -30.3 and -30.4 give slope
        // -0.1, offset -30 and maxDiff 0.
        double den = n * sumXX - sumX * sumX;
        double slope = (n * sumXY - sumX * sumY) / den;
        double offset = (sumXX * sumY - sumXY * sumX) / den;

        index = startIndex;
        double maxerror = 0.0;
        for (int i = 0; i < n; i++) {
            double y =
                    peakOrLevel == Measurement.PEAK_OR_LEVEL.LEVEL
                            ? peakBuffer.levelAt(index)
                            : peakBuffer.peakAt(index);
            double yy = i * slope + offset;
            maxerror = Math.max(maxerror, Math.abs(y - yy));
            index++;
        }

        Measurement.LSM lsm = new Measurement.LSM();
        lsm.slope = slope;
        lsm.offset = offset;
        lsm.maxDiff = maxerror;
        return lsm;
    }

    /**
     * Polls one speaker's volume measurement about every 50 ms until its level is clearly above
     * ambient noise and steady, then returns the channel gain that moves the average level onto
     * the target. A weak signal may get one gain boost. Giving up throws
     * DUFF_MISSING_SAMPLES_ERROR or DUFF_LOW_SNR_ERROR. The caller must have started
     * nativeBeginMeasureVolume and waited for the state to leave READY.
     */
    private float runAutoLevelCalibration(int speaker, float ambientNoiseLevel)
            throws InterruptedException {
        DiracGainInfo gainInfo = _device.getChannelGainInfo(speaker);
        double targetLevel = _lvCalSettings.targetLevel;

        // Subwoofers aim lower by subwooferTargetOffset, which is -3 by default.
        if (_device.getSpeakerInfo(speaker).getType() == DiracSpeakerInfo.DiracSpeakerType.SUBWOOFER) {
            targetLevel += _lvCalSettings.subwooferTargetOffset;
        }

        double gain;

        float offsetGain = 0.0f;

        // Iteration limit of about 5 s at 50 ms per pass; it is checked only inside the judging
        // block, and a gain boost raises it by 60.
        int LIMIT_TIMEOUT = 100;

        // Rolling window holding the newest 10 samples; it is reset only after a boost.
        Measurement.PeakBuffer peakBuffer = new Measurement.PeakBuffer(COUNT_OF_500MS);

        // Starting from 0 means the first readings measure the speaker at the device gain alone,
        // and the returned gain is relative to that.
        setChannelGain(speaker, 0.0f);

        for (int count = 0; ; count++) {
            checkCancel();

            // Refreshed before checkState because checkState reads the cached field; if the engine
            // leaves VOLUME, the loop throws a bad-state error.
            _measureState = getStateInternal();
            checkState(MeasurementState.VOLUME);

            long startTime = System.currentTimeMillis();

            getPeakToBuffer(peakBuffer);

            // judge stuff
            if ((count >= COUNT_OF_1000MS) && (peakBuffer.numPeaks() >= COUNT_OF_500MS)) {
                // Judging starts only after 1 s of passes with 10 samples stored. highSnr needs
                // the 10-sample average to beat ambient by spDetectThreshould; for example,
                // ambient -50 and an average of -40 give dF 10, above the default 8.
                float averageLevel = peakBuffer.averageLevel(COUNT_OF_500MS);
                float dF = averageLevel - ambientNoiseLevel;

                boolean highSnr = dF >= _lvCalSettings.spDetectThreshould;

                // Stability is judged on the newest 5 samples: both fitted lines must be nearly
                // flat (slope within 0.10 per sample) and close to the data (maxDiff within 0.15
                // for level and 0.25 for peak).
                LSM lsmLevel =
                        calcPeakBufferLsm(
                                peakBuffer,
                                PEAK_OR_LEVEL.LEVEL,
                                peakBuffer.numPeaks() - COUNT_OF_250MS,
                                peakBuffer.numPeaks());
                LSM lsmPeak =
                        calcPeakBufferLsm(
                                peakBuffer,
                                PEAK_OR_LEVEL.PEAK,
                                peakBuffer.numPeaks() - COUNT_OF_250MS,
                                peakBuffer.numPeaks());
                boolean stable =
                        (Math.abs(lsmLevel.slope) <= 0.10)
                                && (Math.abs(lsmPeak.slope) <= 0.10)
                                && (lsmLevel.maxDiff <= 0.15)
                                && (lsmPeak.maxDiff <= 0.25);

                if (highSnr && stable) {
                    LogUtil.LogTags.drcLogger.verbose("DiracMeasurement stable");
                    float maxPeak = peakBuffer.maxPeak(COUNT_OF_250MS);
                    // Rejects readings whose recent max peak sits more than lowSnrThreshould above
                    // the average; such a reading leaves the loop running toward the timeout.
                    if ((maxPeak - averageLevel) <= _lvCalSettings.lowSnrThreshould) {
                        LogUtil.LogTags.drcLogger.verbose(
                                String.format(
                                        "DiracMeasurement Meas  AveLevel:%f  MaxPeak:%f",
                                        averageLevel, maxPeak));

                        // The gain moves the average onto the target while keeping any boost.
                        // Example: target -20, average -26 and offset 0 give clip(0 - (-6)) = 6.
                        // An error smaller than one gain step keeps the current offset unchanged.
                        if (Math.abs(averageLevel - targetLevel) < gainInfo.stepSize) {
                            gain = offsetGain;
                        } else {
                            gain = gainInfo.clip(offsetGain - (averageLevel - targetLevel));
                        }

                        LogUtil.LogTags.drcLogger.info(String.format("DiracMeasurement AutoLvCal complete  gain:%f", gain));
                        return (float) gain;
                    }
                }

                // After 3 s without detection, a level at least 3 above ambient gets a boost of dF
                // + 1.5, so dF 5 gives 6.5; offsetGain == 0 means no boost has been applied yet.
                // The buffer reset makes the next judgement wait for 10 fresh samples at the new
                // gain, and the limit grows by 60 passes to allow for that.
                if ((count >= COUNT_OF_500MS * 6)
                        && (!highSnr)
                        && (offsetGain == 0.0f)
                        && (dF >= 3.0f)) {
                    offsetGain = (float) gainInfo.clip(dF + 1.5f);
                    LogUtil.LogTags.drcLogger.info(String.format("DiracMeasurement AutoLvCal set gain offset %f", offsetGain));
                    setChannelGain(speaker, offsetGain);
                    LIMIT_TIMEOUT += COUNT_OF_500MS * 6;
                    peakBuffer.reset();
                }

                // At the limit, a signal never detected above ambient is reported as missing
                // samples; a detected signal that is unsteady or too peaky is reported as low SNR.
                if (count >= LIMIT_TIMEOUT) {
                    if (!highSnr) {
                        LogUtil.LogTags.drcLogger.notice(
                                String.format(
                                        "DiracMeasurement may be no speaker connected  Level:%f  Peak:%f",
                                        lsmLevel.offset, lsmPeak.offset));
                        throw new DiracError(DiracResult.DUFF_MISSING_SAMPLES_ERROR);
                    } else {
                        LogUtil.LogTags.drcLogger.notice(
                                String.format(
                                        "DiracMeasurement low snr  Lv:%f %f  Peak:%f %f",
                                        lsmLevel.slope,
                                        lsmLevel.maxDiff,
                                        lsmPeak.slope,
                                        lsmPeak.maxDiff));

                        throw new DiracError(DiracResult.DUFF_LOW_SNR_ERROR);
                    }
                }
            }

            // Sleeps for the rest of the 50 ms period, at least 1 ms, so slow native calls shorten
            // the wait instead of adding to it; the sleep is also where an interrupt surfaces.
            long elapsedTime = System.currentTimeMillis() - startTime;
            long sleepTime = Math.max(1, PEAK_UPDATE_INTERVAL - elapsedTime);
            Thread.sleep(sleepTime);
        }
    }

    /**
     * Wraps one speaker's calibration: it starts the volume measurement, runs the loop, and stops
     * the native phase with cancelNoThrow whether it returns or rethrows. On success it waits for
     * the engine to leave VOLUME without honouring cancel, so cleanup completes, then requires
     * READY and writes the gain to the channel.
     */
    private float runAutoLevelCalibration(int speaker, float ambientNoiseLevel, IProgressDataHandler<AutoLvCalProgress> progressDataHandler)
            throws InterruptedException {
        LogUtil.LogTags.drcLogger.info("DiracMeasurement AutoLvCal start sp:" + speaker);
        _actionRunner.notifyProgress(
                progressDataHandler,
                new Measurement.AutoLvCalProgress(0.0f, Measurement.AutoLvCalStatus.Adjust, speaker));

        waitInitToReady();
        nativeBeginMeasureVolume(speaker);
        // The native call does not switch the state at once; this waits until the engine leaves
        // READY so that checkState(VOLUME) in the loop sees the new phase.
        waitStateChange(MeasurementState.READY, true);

        float gain = 0.0f;

        try {
            if (LVCAL_MODE == Measurement.LvCalMode.DUMMY) {
                LogUtil.LogTags.drcLogger.verbose("DiracMeasurement AutoLvCal start(dummy): " + _measureState);
                Thread.sleep(2000);
            } else {
                LogUtil.LogTags.drcLogger.verbose("DiracMeasurement AutoLvCal start:" + _measureState);
                gain = runAutoLevelCalibration(speaker, ambientNoiseLevel);
            }
        } catch (Exception e) {
            // Stops the volume measurement before the exception travels on to
            // runCancellableAction.
            cancelNoThrow();
            throw e;
        }
        // The measurement loop never ends by itself, so cancelling is how a successful run stops
        // the native phase.
        cancelNoThrow();
        waitStateChange(MeasurementState.VOLUME, false);
        checkState(MeasurementState.READY);

        // Writes the result with the native call directly; a measured gain has already passed
        // through gainInfo.clip.
        nativeSetChannelGain(speaker, gain);
        LogUtil.LogTags.drcLogger.info("Auto level calibration completed  " + gain);
        _progress = 1.0f;
        _actionRunner.notifyProgress(
                progressDataHandler,
                new Measurement.AutoLvCalProgress(1.0f, Measurement.AutoLvCalStatus.Adjust, speaker));

        return gain;
    }

    // </editor-fold>

    private long _nativePtr = 0;
    /**
     * _actionRunner is taken from the device, so this object's actions run on the device's runner.
     */
    private DiracDevice _device;
    private ActionRunner _actionRunner;
    /**
     * Last state read from the native side; refreshed by the loops and by the finally block in
     * runCancellableAction.
     */
    private Measurement.MeasurementState _measureState =
            Measurement.MeasurementState.INVALID;
    private float _progress = 0.0f;
    private Details _details;
    /**
     * Set by cancel() and cleared by each run method; the loops test it through checkCancel.
     */
    private boolean _cancelRequested = false;
    /**
     * Completion of a pending cancel request, run once the cancelled action finishes.
     */
    private IDiracCompletion _cancelCallback = null;
    /**
     * Result of the latest ambient noise phase; 0 until a calibration has measured it.
     */
    private float _ambientNoiseLevel = 0.0f;

    public Measurement(DiracDevice device) {
        _device = device;
        _actionRunner = device._actionRunner;
    }

    /**
     * Calls nativeCancel and then nativeFlush, each in its own try, and logs and swallows any
     * failure so that cleanup in catch and finally blocks cannot replace an exception already in
     * flight.
     */
    private void cancelNoThrow() {
        try {
            nativeCancel();
        } catch (DiracError e) {
            LogUtil.LogTags.drcLogger.error("Error in nativeCancel: " + e.result().message());
        } catch (Exception e) {
            LogUtil.LogTags.drcLogger.error("Exception in nativeCancel: " + e.toString());
        }
        try {
            nativeFlush();
        } catch (DiracError e) {
            LogUtil.LogTags.drcLogger.error("Error in nativeFlush: " + e.result().message());
        } catch (Exception e) {
            LogUtil.LogTags.drcLogger.error("Exception in nativeFlush: " + e.toString());
        }
    }

    /**
     * runCancellableAction turns this CancellationException into DUFF_CANCELLED.
     */
    private void checkCancel() {
        if (_cancelRequested) {
            throw new CancellationException();
        }
    }

    /**
     * Compares the cached _measureState, so callers must refresh it with getStateInternal first.
     */
    private void checkState(Measurement.MeasurementState requiredState) {
        if (_measureState != requiredState) {
            LogUtil.LogTags.drcLogger.error("Bad state :" + _measureState.valueName());
            throw new DiracError(DiracResult.DUFF_BAD_STATE_ERROR);
        }
    }

    /**
     * Uses a fresh Details per sample, so calibration polling leaves _details untouched.
     */
    private void getPeakToBuffer(PeakBuffer peakBuffer) {
        Details details = new Details();
        nativeUpdateDetails(details);
        peakBuffer.add(details.currentLevel, details.currentPeakLevel);
    }

    private Measurement.MeasurementState getStateInternal() {
        int v = nativeState();
        return Measurement.MeasurementState.fromValue(v);
    }

    /**
     * Returns a copy, so changing the returned object has no effect until it is passed to
     * setLvCalSettings.
     */
    public static Measurement.AutoLvCalSettings lvCalSettings() {
        Measurement.AutoLvCalSettings settings = new Measurement.AutoLvCalSettings();
        settings.defaultDeviceGain = _lvCalSettings.defaultDeviceGain;
        settings.targetLevel = _lvCalSettings.targetLevel;
        settings.maxAmbientNoiseLevel = _lvCalSettings.maxAmbientNoiseLevel;
        settings.spDetectThreshould = _lvCalSettings.spDetectThreshould;
        settings.lowSnrThreshould = _lvCalSettings.lowSnrThreshould;
        settings.subwooferTargetOffset = _lvCalSettings.subwooferTargetOffset;
        settings.recordLastMeasurement = _lvCalSettings.recordLastMeasurement;
        return settings;
    }

    private native void nativeBeginMeasureVolume(int speaker);

    private native void nativeBeginMeasurement(int speaker);

    private native void nativeBeginMonitorCheck();

    private native void nativeBeginRawMeasurement(int speaker);

    private native void nativeCancel();

    private native void nativeCreate(DiracDevice device, byte[] data);

    private native void nativeDestroy();

    private native byte[] nativeFinalizeData();

    private native void nativeFlush();

    private native float nativeGetChannelGain(int ch);

    private native float nativeGetDeviceGain();

    private native float nativeProgress();

    private native void nativeRemoveSpectrum(int speaker);

    private native void nativeReset();

    private native byte[] nativeSerializeData();

    private native void nativeSetChannelGain(int ch, float gain);

    private native void nativeSetDeviceGain(float gain);

    private native int nativeState();

    private native void nativeUpdateDetails(Details details);

    /**
     * Clamps each value into its range before storing it in the shared settings; for example,
     * targetLevel 30 becomes 20 and spDetectThreshould 1 becomes 3. The change affects every
     * instance and all later runs.
     */
    public static void setLvCalSettings(Measurement.AutoLvCalSettings settings) {
        _lvCalSettings.defaultDeviceGain =
                (float) Math.max(-80.0, Math.min(settings.defaultDeviceGain, 20.0));
        _lvCalSettings.targetLevel = (float) Math.max(-80.0, Math.min(settings.targetLevel, 20.0));
        _lvCalSettings.maxAmbientNoiseLevel =
                (float) Math.max(-80.0, Math.min(settings.maxAmbientNoiseLevel, 20.0));
        _lvCalSettings.spDetectThreshould =
                (float) Math.max(3.0, Math.min(settings.spDetectThreshould, 24.0));
        _lvCalSettings.lowSnrThreshould =
                (float) Math.max(0.0, Math.min(settings.lowSnrThreshould, 24.0));
        _lvCalSettings.subwooferTargetOffset =
                (float) Math.max(-24.0, Math.min(settings.subwooferTargetOffset, 24.0));
        _lvCalSettings.recordLastMeasurement = settings.recordLastMeasurement;
    }


    /**
     * If the engine is still INIT, polls every 50 ms for up to 10 s and then demands READY; a
     * timeout gives a bad-state error and any other state gives a not-ready error. When the state
     * is not INIT on entry, it returns at once without further checks.
     */
    private void waitInitToReady() throws InterruptedException {
        _measureState = getStateInternal();
        if (_measureState == Measurement.MeasurementState.INIT) {
            LogUtil.LogTags.drcLogger.verbose("Waitting for ready");
            long startTime = System.currentTimeMillis();
            for (; ; ) {
                Thread.sleep(50);
                _measureState = getStateInternal();
                if (_measureState != Measurement.MeasurementState.INIT) {
                    break;
                }
                if ((System.currentTimeMillis() - startTime) > 10000) {
                    LogUtil.LogTags.drcLogger.verbose("Timeout");
                    throw new DiracError(DiracResult.DUFF_BAD_STATE_ERROR);
                }
                checkCancel();
            }

            if (_measureState != Measurement.MeasurementState.READY) {
                LogUtil.LogTags.drcLogger.error("State is not become ready");
                throw new DiracError(DiracResult.DUFF_NOT_READY_ERROR);
            }
        }
    }

    /**
     * Returns once the polled state differs from oldState and sets no time limit. Passing
     * throwOnCancel false lets cleanup wait for the native side to settle even after cancel() has
     * set the flag; an interrupt still ends the wait through Thread.sleep.
     */
    private void waitStateChange(
            Measurement.MeasurementState oldState, boolean throwOnCancel)
            throws InterruptedException {
        _measureState = getStateInternal();
        if (_measureState == oldState) {
            LogUtil.LogTags.drcLogger.verbose("Waitting state change from " + oldState.valueName());
            for (; ; ) {
                Thread.sleep(50);
                _measureState = getStateInternal();
                if (_measureState != oldState) {
                    LogUtil.LogTags.drcLogger.verbose("State changed to " + _measureState.valueName());
                    break;
                }
                if (throwOnCancel) {
                    checkCancel();
                }
            }
        }
    }

    public ActionState actionState() {
        return _actionRunner.state();
    }

    public float ambientNoiseLevel() {
        return _ambientNoiseLevel;
    }

    /**
     * Only flags a running action; the polling loop then throws at its next checkCancel, and the
     * completion in runCancellableAction runs this callback. With no running action, the callback
     * receives success at once.
     */
    public void cancel(IDiracCompletion completion) {
        if (_actionRunner.state() == ActionState.running) {
            _cancelCallback = completion;
            _cancelRequested = true;
        } else {
            if (completion != null) {
                completion.run(DiracResult.success(), null);
            }
        }
    }

    public DiracResult construct() {
        return construct(null);
    }

    /**
     * data may be null, as construct() passes, to create the native object without restored data;
     * native errors come back as a result instead of an exception.
     */
    public DiracResult construct(byte[] data) {
        try {
            nativeCreate(_device, data);
            return DiracResult.success();
        } catch (DiracError e) {
            return e.result();
        }
    }

    public Details details() {
        return _details;
    }

    /**
     * Destroys the native object before the base class disposes its own objects.
     */
    @Override
    protected void disposeObjects() {
        nativeDestroy();
        super.disposeObjects();
    }

    public DiracResult lastResult() {
        return _actionRunner.lastResult();
    }

    /**
     * Runs on the action runner instead of the caller's thread; the native byte array is the
     * action's return value.
     */
    public void makeFinalizeData(IDiracCompletion completion) {
        _actionRunner.run(
                "Measurement finalize",
                (() -> {
                    byte[] result = nativeFinalizeData();
                    return result;
                }),
                completion);
    }

    public void makeSerializeData(IDiracCompletion completion) {
        _actionRunner.run(
                "Measurement serialize",
                (() -> {
                    byte[] result = nativeSerializeData();
                    return result;
                }),
                completion);
    }

    public float progress() {
        return _progress;
    }

    /**
     * Native errors are returned as a result instead of being thrown.
     */
    public DiracResult removeSpectrum(int speaker) {
        try {
            nativeRemoveSpectrum(speaker);
            return DiracResult.success();
        } catch (DiracError e) {
            return e.result();
        }
    }

    public DiracResult reset() {
        try {
            nativeReset();
            return DiracResult.success();
        } catch (DiracError e) {
            return e.result();
        }
    }

    public void runAutoLevelCalibration() {
        runAutoLevelCalibration(null);
    }

    public void runAutoLevelCalibration(IDiracCompletion completion) {
        runAutoLevelCalibration(completion, null);
    }

    /**
     * Resets the per-run fields, then on the runner sets the device gain to defaultDeviceGain,
     * measures ambient noise, and calibrates speakers 0 to numSpeakers-1 one at a time against
     * that ambient level. Any failure aborts the remaining speakers, so a result is produced only
     * when every speaker succeeds.
     */
    public void runAutoLevelCalibration(IDiracCompletion completion, IProgressDataHandler<AutoLvCalProgress> progressDataHandler) {
        _details = new Details();
        _progress = 0.0f;
        _cancelCallback = null;
        _cancelRequested = false;

        runCancellableAction(
                "Auto level calibration ",
                (() -> {
                    // numSpeakers sizes channelGains, so index i holds the gain for speaker i.
                    int numSp = _device.deviceInfo().numSpeakers;
                    float defaultGain = _lvCalSettings.defaultDeviceGain;
                    float channelGains[] = new float[numSp];
                    LogUtil.LogTags.drcLogger.info("DiracMeasurement AutoLvCal  Set device gain: " + defaultGain);
                    // Set before the ambient phase, so noise and speaker levels are measured at
                    // the same device gain that the result reports.
                    nativeSetDeviceGain(defaultGain);

                    _ambientNoiseLevel = runMeasurementAmbientNoise(progressDataHandler);
                    for (int speaker = 0; speaker < numSp; speaker++) {
                        channelGains[speaker] =
                                runAutoLevelCalibration(speaker, _ambientNoiseLevel, progressDataHandler);
                    }

                    AutoLvCalResult result = new AutoLvCalResult();
                    result.deviceGain = defaultGain;
                    result.channelGain = channelGains;
                    return result;
                }),
                completion);
    }

    /**
     * Streams level samples about every 50 ms while the engine stays in expectedState. The loop
     * ends only through an exception: a cancel, a state change caught by checkState, or an
     * interrupt. The catch swallows it after stopping the native phase and waiting for READY, so
     * the action returns normally, and a cancel shows up only through _cancelRequested in
     * runCancellableAction.
     */
    public void runLevelCheckWhileState(
            MeasurementState expectedState, IProgressDataHandler<LevelCheckProgress> progressDataHandler)
            throws InterruptedException {
        waitStateChange(MeasurementState.READY, true);
        try {
            for (; ; ) {
                checkCancel();

                _measureState = getStateInternal();
                checkState(expectedState);

                long startTime = System.currentTimeMillis();

                Details details = new Details();
                nativeUpdateDetails(details);

                LevelCheckProgress progress = new LevelCheckProgress();
                progress.rmsLevel = details.currentLevel;
                progress.peakLevel = details.currentPeakLevel;

                _actionRunner.notifyProgress(progressDataHandler, progress);

                long elapsedTime = System.currentTimeMillis() - startTime;
                long sleepTime = Math.max(1, 50 - elapsedTime);
                Thread.sleep(sleepTime);
            }
        } catch (Exception e) {
            cancelNoThrow();
            waitStateChange(expectedState, false);
            checkState(MeasurementState.READY);
        }
    }

    public void runMeasurement(int speaker) {
        runMeasurement(speaker, null, null);
    }

    public void runMeasurement(int speaker, IDiracCompletion completion) {
        runMeasurement(speaker, completion, null);
    }

    /**
     * Runs two native phases in turn: the spectrum measurement fills progress 0 to 0.8 and the raw
     * measurement fills 0.8 to 1.0. Each phase is polled about every 50 ms until the state leaves
     * SPECTRUM or SPECTRUM_PROCESS, then flushed and checked for the state expected after it.
     */
    public void runMeasurement(int speaker, IDiracCompletion completion, IProgressHandler progressHandler) {
        _details = new Details();
        _progress = 0.0f;
        _cancelCallback = null;
        _cancelRequested = false;

        runCancellableAction(
                "Measurement",
                (() -> {
                    LogUtil.LogTags.drcLogger.info("Begin spectrum measurement " + speaker);
                    _actionRunner.notifyProgress(progressHandler, 0.0f);
                    waitInitToReady();
                    nativeBeginMeasurement(speaker);
                    waitStateChange(MeasurementState.READY, true);
                    for (; ; ) {
                        _measureState = getStateInternal();
                        if (_measureState != MeasurementState.SPECTRUM) {
                            break;
                        }
                        long startTime = System.currentTimeMillis();
                        nativeUpdateDetails(_details);

                        // Scales native progress into the first 80%, so 0.5 reports 0.4.
                        _progress = 0.8f * nativeProgress();

                        _actionRunner.notifyProgress(progressHandler, _progress);
                        long elapsedTime = System.currentTimeMillis() - startTime;
                        long sleepTime = Math.max(1, 50 - elapsedTime);
                        Thread.sleep(sleepTime);
                        checkCancel();
                    }

                    LogUtil.LogTags.drcLogger.verbose("state :" + _measureState.valueName());
                    nativeFlush();

                    checkCancel();
                    // Any other state here, such as ERROR, ends the action with a bad-state error.
                    checkState(MeasurementState.SPECTRUM_MEASURED);

                    LogUtil.LogTags.drcLogger.info("Begin raw measurement " + speaker);
                    nativeBeginRawMeasurement(speaker);
                    waitStateChange(MeasurementState.SPECTRUM_MEASURED, true);

                    for (; ; ) {
                        _measureState = getStateInternal();
                        if (_measureState != MeasurementState.SPECTRUM_PROCESS) {
                            break;
                        }
                        long startTime = System.currentTimeMillis();
                        nativeUpdateDetails(_details);

                        // Maps native progress into the last 20%, so 0.5 reports 0.8 + 0.2*0.5 =
                        // 0.9.
                        _progress = 0.8f + (1.0f - 0.8f) * nativeProgress();

                        _actionRunner.notifyProgress(progressHandler, _progress);
                        long elapsedTime = System.currentTimeMillis() - startTime;
                        long sleepTime = Math.max(1, 50 - elapsedTime);
                        Thread.sleep(sleepTime);
                        checkCancel();
                    }

                    LogUtil.LogTags.drcLogger.verbose("state :" + _measureState.valueName());
                    nativeFlush();

                    checkCancel();

                    checkState(MeasurementState.READY);

                    LogUtil.LogTags.drcLogger.info("Measurement completed");
                    _progress = 1.0f;
                    _actionRunner.notifyProgress(progressHandler, _progress);
                    return null;
                }),
                completion);
    }

    /**
     * Unlike the measurement runs, this leaves _details and _progress untouched; it only clears
     * the cancel state and streams monitor levels until a cancel or a state change.
     */
    public void runMonitorCheck(
            IDiracCompletion completion,
            IProgressDataHandler<LevelCheckProgress> progressDataHandler) {

        _cancelCallback = null;
        _cancelRequested = false;

        runCancellableAction(
                "Monitor Check",
                (() -> {
                    waitInitToReady();
                    nativeBeginMonitorCheck();
                    runLevelCheckWhileState(MeasurementState.MONITORING, progressDataHandler);
                    return null;
                }),
                completion);
    }

    /**
     * Same pattern as runMonitorCheck, for one speaker's volume phase.
     */
    public void runVolumeCheck(
            int speaker,
            IDiracCompletion completion,
            IProgressDataHandler<LevelCheckProgress> progressDataHandler) {
        _cancelCallback = null;
        _cancelRequested = false;

        runCancellableAction(
                "Volume Check",
                (() -> {
                    waitInitToReady();
                    nativeBeginMeasureVolume(speaker);
                    runLevelCheckWhileState(MeasurementState.VOLUME, progressDataHandler);
                    return null;
                }),
                completion);
    }

    /**
     * Starts monitoring and, every 10 samples (about 500 ms), summarises the window. A window
     * whose max peak stays below maxAmbientNoiseLevel adds its average level and peak to a 6-slot
     * buffer, while a louder window empties that buffer. Once six consecutive quiet windows (about
     * 3 s) lie within LVCAL_MAX_AMBIENT_LEVEL_DIFF_TOLERANCE of each other, their mean level
     * becomes the ambient noise level; without that, it throws DUFF_LOW_SNR_ERROR after roughly 12
     * s.
     */
    private float runMeasurementAmbientNoise(
            IProgressDataHandler<AutoLvCalProgress> progressDataHandler)
            throws InterruptedException {
        LogUtil.LogTags.drcLogger.info("DiracMeasurement AutoLvCal measurement ambient noise");
        _details = new Details();
        _progress = 0f;
        // Resets the same per-run fields as the public run methods.
        _cancelCallback = null;
        _cancelRequested = false;

        _actionRunner.notifyProgress(
                progressDataHandler,
                new AutoLvCalProgress(0.0f, AutoLvCalStatus.AmbientNoise, 0));
        waitInitToReady();
        nativeBeginMonitorCheck();
        waitStateChange(MeasurementState.READY, true);
        float ambientNoiseLevel;

        try {
            Measurement.PeakBuffer peakBuffer = new Measurement.PeakBuffer(COUNT_OF_500MS);
            Measurement.PeakBuffer averageBuffer = new Measurement.PeakBuffer(6);

            for (int count = 0; ; count++) {
                checkCancel();

                _measureState = getStateInternal();
                checkState(MeasurementState.MONITORING);

                long startTime = System.currentTimeMillis();

                getPeakToBuffer(peakBuffer);
                if (peakBuffer.numPeaks() >= COUNT_OF_500MS) {
                    float averageLevel = peakBuffer.averageLevel(COUNT_OF_500MS);
                    float averagePeak = peakBuffer.averagePeak(COUNT_OF_500MS);
                    float maxPeak = peakBuffer.maxPeak(COUNT_OF_500MS);
                    float peakF = averagePeak - averageLevel;
                    LogUtil.LogTags.drcLogger.verbose(String.format("AveLevel:%+f  AvePeak:%+f MaxPeak:%+f  Diff:%+f", averageLevel, averagePeak, maxPeak, peakF));
                    if (maxPeak < _lvCalSettings.maxAmbientNoiseLevel) {

                        averageBuffer.add(averageLevel, averagePeak);

                        if (averageBuffer.numPeaks() == averageBuffer.bufferSize()) {
                            // floating average
                            float levelMin = 100;
                            // Starting points for the min and max scan over the six stored window
                            // levels.
                            float levelMax = -100;
                            for (int i = 0; i < averageBuffer.numPeaks(); i++) {
                                levelMin = Math.min(levelMin, averageBuffer.levelAt(i));
                                levelMax = Math.max(levelMax, averageBuffer.levelAt(i));
                            }

                            float levelDiff = levelMax - levelMin;

                            LogUtil.LogTags.drcLogger.verbose(String.format("min:%f  max:%f  diff:%f", levelMin, levelMax, levelDiff));

                            // Example: window levels -45, -44, -46, -43, -45 and -44 spread 3,
                            // which is under 6, so the result is their mean, -44.5.
                            if (levelDiff < LVCAL_MAX_AMBIENT_LEVEL_DIFF_TOLERANCE) { // found
                                ambientNoiseLevel = averageBuffer.averageLevel();
                                LogUtil.LogTags.drcLogger.info(String.format("DiracMeasurement ambient noise level=%f", ambientNoiseLevel));
                                break;
                            }
                        }
                    } else {
                        averageBuffer.reset();
                    }

                    // Checked only at window boundaries (passes 9, 19 and so on), so the limit of
                    // 240 takes effect at pass 249, about 12.5 s.
                    if (count >= COUNT_OF_1000MS * 12) { // too long
                        LogUtil.LogTags.drcLogger.notice(String.format("DiracMeasurement ambient low snr  AveLevel:%+f  AvePeak:%+f  MaxPeak:%+f  Diff:%+f", averageLevel, averagePeak, maxPeak, peakF));
                        throw new DiracError(DiracResult.DUFF_LOW_SNR_ERROR);
                    }

                    // Windows do not overlap; each summary uses 10 fresh samples.
                    peakBuffer.reset(); // every 500msec judge
                }

                long elapsedTime = System.currentTimeMillis() - startTime;
                long sleepTime = Math.max(1, PEAK_UPDATE_INTERVAL - elapsedTime);
                Thread.sleep(sleepTime);
            }
        } finally {
            // Runs on success and failure alike, because monitoring stops only when cancelled.
            cancelNoThrow();
        }

        // Waits without honouring cancel, so the engine is back in READY before the first speaker
        // is calibrated.
        waitStateChange(MeasurementState.MONITORING, false);
        checkState(MeasurementState.READY);

        return ambientNoiseLevel;
    }

    /**
     * Wraps an action for the runner. A cancel becomes DUFF_CANCELLED after stopping the native
     * phase, an interrupt becomes DUFF_CANCELLED without a native cancel, and the cached state is
     * refreshed however the action ends. The completion replaces the result with DUFF_CANCELLED
     * whenever a cancel was requested, even if the action had already finished, and runs the
     * cancel callback with success before the caller's completion.
     */
    private void runCancellableAction(
            String logTitle,
            ActionRunner.ICancellableAction action,
            IDiracCompletion completion) {
        _actionRunner.run(
                logTitle,
                () -> {
                    try {
                        Object result = action.run();
                        return result;
                    } catch (CancellationException e) {
                        cancelNoThrow();
                        LogUtil.LogTags.drcLogger.info(logTitle + " cancelled");
                        throw new DiracError(DiracResult.DUFF_CANCELLED);
                    } catch (InterruptedException e) {
                        LogUtil.LogTags.drcLogger.info(logTitle + " interrupted");
                        throw new DiracError(DiracResult.DUFF_CANCELLED);
                    } finally {
                        // Keeps state() current for callers after the action ends.
                        _measureState = getStateInternal();
                    }
                },
                (result, output) -> {
                    if (_cancelRequested) {
                        result = new DiracResult(DiracResult.DUFF_CANCELLED);
                        IDiracCompletion cancelCompletion = _cancelCallback;
                        if (cancelCompletion != null) {
                            cancelCompletion.run(DiracResult.success(), null);
                        }
                    }
                    if (completion != null) {
                        completion.run(result, output);
                    }
                });
    }

    /**
     * Clamps to ±12 before the native call, so 15 becomes 12; the log shows the unclamped value.
     */
    public void setChannelGain(int ch, float gain) {
        LogUtil.LogTags.drcLogger.verbose(String.format("DiracMeasurement setChannelGain  ch:%d  gain:%f", ch, gain));
        nativeSetChannelGain(ch, Math.max(-12.0f, Math.min(gain, 12.0f)));
    }

    /**
     * Not clamped; the log shows the gain's offset from defaultDeviceGain.
     */
    public void setDeviceGain(float gain) {
        LogUtil.LogTags.drcLogger.verbose(String.format("DiracMeasurement setDeviceGain  gain:%f (%+f)", gain, gain - _lvCalSettings.defaultDeviceGain));
        nativeSetDeviceGain(gain);
    }

    /**
     * Returns the cached value from the latest poll, not a fresh native read.
     */
    public MeasurementState state() {
        return _measureState;
    }
}
