/*
 * Drives a native room-correction filter design through its stages: preprocessing and modelling,
 * phase correction, delay and gain, and power correction. Each stage is queued on the device's
 * ActionRunner through runCancellableAction. A stage starts native work, polls the native state
 * about every 50 ms while forwarding progress, then flushes and checks that the matching done
 * state was reached. Each stage first requires a ready state, which is START or a finished stage.
 * cancel() sets a flag that the polling loops turn into a native cancel and a DUFF_CANCELLED
 * result. _state is a cached copy of the native state and is refreshed after every queued stage.
 */
package com.obmelio.jp.dirac;

import app.disposable.Disposable;
import com.obmelio.jp.newremote.util.LogUtil;
import java.util.concurrent.CancellationException;

public class FilterDesign extends Disposable {

    public static class PhaseCorrParams {
    }

    /**
     * Per-channel power-correction input, indexed by channel number and copied to native memory by
     * NativePowerCorrParams before a design runs.
     */
    public static class PowerCorrParams {
        public float[] leftCurtains;
        public float[] rightCurtains;
        public Spectrum[] targets;
        public float transitionWidth;

        public PowerCorrParams() {
        }

        /**
         * Curtains start at 0 and targets start null until filled; transitionWidth stays 0.
         */
        public PowerCorrParams(int numChannels) {
            leftCurtains = new float[numChannels];
            rightCurtains = new float[numChannels];
            targets = new Spectrum[numChannels];
        }

        /**
         * Uses a transition width of 0.
         */
        public static PowerCorrParams fromTargetCurves(int numChannels, TargetCurve[] curves) {
            return fromTargetCurves(numChannels, curves, 0);
        }

        /**
         * Together the curves must select each channel from 0 to numChannels-1 exactly once. For 3
         * channels, masks 0b011 and 0b100 give 0b111 and pass; masks 0b011 and 0b010 overlap and
         * throw. The int transitionWidth is stored as a float.
         */
        public static PowerCorrParams fromTargetCurves(int numChannels, TargetCurve[] curves, int transitionWidth) {
            if (curves == null)
                throw new NullPointerException();
            // Needed for numChannels 0, where the expected mask (1<<0)-1 is 0 and an empty array
            // would otherwise pass.
            if (curves.length == 0)
                throw new IllegalArgumentException("Empty power correction array");

            // every channel bit must be covered by exactly one curve
            int mask = 0;
            for (TargetCurve c : curves) {
                if ((c.channels() & mask) != 0)
                    throw new IllegalArgumentException("Channel bits are duplicated");
                mask |= c.channels();
            }
            // A bit at or above numChannels also makes the mask unequal, so a curve naming a
            // channel that does not exist is rejected.
            if (mask != (1 << numChannels) - 1)
                throw new IllegalArgumentException("Channel bit did not contain all channels");

            PowerCorrParams params = new PowerCorrParams(numChannels);
            for (TargetCurve curve : curves) {
                // A zero mask passes the overlap check but selects nothing, so it is skipped
                // without building a spectrum.
                if (curve.channels() == 0)
                    continue;
                // One Spectrum is built per curve, and every channel in that curve's mask
                // references this same object.
                Spectrum spectrum = curve.toSpectrum();
                for (int i = 0; i < numChannels; i++) {
                    if ((curve.channels() & (1 << i)) != 0) {
                        params.leftCurtains[i] = curve.leftCurtain();
                        params.rightCurtains[i] = curve.rightCurtain();
                        params.targets[i] = spectrum;
                    }
                }
            }

            params.transitionWidth = transitionWidth;
            return params;
        }
    }

    /**
     * Output holder that nativeDetails fills in place.
     */
    public static class Details {
        public int numGroups;
        public int[] groupMapping;
        public int numSpeakers;
        public ImpulseMatrix system;
        public ImpulseMatrix compensatedSystem;
        public ImpulseMatrix phaseCorrFilter;
        public ImpulseMatrix powerCorrFilter;
        public ImpulseMatrix liveFilter;
        public float[] speakerDelays;
        public float[] speakerGains;
        public float maxGain;
        public float[] speakerCrossover;
        public float[] leftCurtains;
        public float[] rightCurtains;
        public Spectrum[] targets;
    }

    /**
     * The numeric codes are those returned by nativeState; fromValue maps them back.
     */
    public enum FilterDesignState {
        INVALID(0x00, "INVALID"),
        ERROR(0x01, "ERROR"),
        START(0x02, "START"),
        MODELLING(0x03, "MODELLING"),
        MODEL_DONE(0x04, "MODEL_DONE"),
        PHASECORR(0x05, "PHASECORR"),
        PHASECORR_DONE(0x06, "PHASECORR_DONE"),
        DELAY_GAIN(0x07, "DELAY_GAIN"),
        DELAY_GAIN_DONE(0x08, "DELAY_GAIN_DONE"),
        POWERCORR(0x09, "POWERCORR"),
        POWERCORR_DONE(0x0A, "POWERCORR_DONE"),
        BM_INITIALIZING(0x0B, "BM_INITIALIZING"),
        BM_INITIALIZED(0x0C, "BM_INITIALIZED"),
        BM_OPTIMIZING(0x0D, "BM_OPTIMIZING"),
        BM_PREPARING(0x0E, "BM_PREPARING"),
        BM_PREPARED(0x0F, "BM_PREPARED"),
        BM_ITERATING(0x10, "BM_ITERATING"),
        BM_ITERATION_DONE(0x11, "BM_ITERATION_DONE"),
        BM_DONE(0x12, "BM_DONE"),
        FINALIZED(0x64, "FINALIZED"),
        ;

        private final int _value;
        private final String _name;
        private FilterDesignState(int value, String name) {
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
         * Linear scan over all constants. An unknown code throws IllegalArgumentException, which
         * propagates out of getStateInternal to its caller.
         */
        public static FilterDesignState fromValue(int value) {
            for (FilterDesignState e : FilterDesignState.values()) {
                if (value == e.value())
                    return e;
            }
            throw new IllegalArgumentException();
        }

        /**
         * Only START and the stage-complete states count as ready. In-progress, ERROR, INVALID and
         * the non-final BM states make every stage method fail with a bad-state error.
         */
        public boolean isReady() {
            return (_value == START._value) ||
                    (_value == MODEL_DONE._value) ||
                    (_value == PHASECORR_DONE._value) ||
                    (_value == DELAY_GAIN_DONE._value) ||
                    (_value == POWERCORR_DONE._value) ||
                    (_value == BM_DONE._value);
        }
    }

    private DiracDevice _device;
    private ActionRunner _actionRunner;
    private long _nativePtr = 0;
    /**
     * Cached state, updated only where getStateInternal is called; state() returns this copy.
     */
    private FilterDesignState _state = FilterDesignState.INVALID;
    /**
     * Last progress value: 0 at a stage start, the native value while polling, 1 on success. It is
     * not reset on failure.
     */
    private float _progress = 0;
    /**
     * Set by cancel() and cleared in the runCancellableAction completion wrapper.
     */
    private boolean _cancelRequested = false;
    private IDiracCompletion _cancelCallback = null;

    public FilterDesign(DiracDevice dev) {
        _device = dev;
        // Sharing the device's runner means actionState(), lastResult() and cancel() all refer to
        // that runner.
        _actionRunner = _device._actionRunner;
    }

    /**
     * Errors from the native cancel are only logged, so the cancelled path still ends in
     * DUFF_CANCELLED.
     */
    private void cancelNoThrow() {
        try { nativeCancel(); } catch (Exception e) {
            LogUtil.LogTags.drcLogger.error("Exception in nativeCancel: " + e.toString());
        }
    }

    /**
     * Throws CancellationException, which runCancellableAction turns into a native cancel.
     */
    private void checkCancel() {
        if (_cancelRequested)
            throw new CancellationException();
    }

    /**
     * Returns at once if the state already differs from mayState. Otherwise each pass reads and
     * forwards progress and sleeps for the rest of a 50 ms period, with a 1 ms minimum. For
     * example, 20 ms of work gives a 30 ms sleep, and 70 ms of work gives 1 ms. Because the cancel
     * check follows the sleep, a request is seen within about one period.
     */
    private void checkProgressUnderState(FilterDesignState mayState, IProgressHandler handler) throws InterruptedException {
        while(true) {
            _state = getStateInternal();
            if (_state != mayState)
                return;
            long start = System.currentTimeMillis();
            _progress = nativeProgress();
            _actionRunner.notifyProgress(handler, _progress);
            Thread.sleep(Math.max(1, 50- (System.currentTimeMillis() - start)));
            checkCancel();
        }
    }

    private void checkReady() {
        if (!_state.isReady()) {
            LogUtil.LogTags.drcLogger.error("Bad state :" + _state.valueName());
            throw new DiracError(DiracResult.DUFF_BAD_STATE_ERROR);
        }
    }

    private void checkState(FilterDesignState state) {
        if (_state != state) {
            LogUtil.LogTags.drcLogger.error("Bad state :" + _state.valueName());
            throw new DiracError(DiracResult.DUFF_BAD_STATE_ERROR);
        }
    }

    private FilterDesignState getStateInternal() {
        return FilterDesignState.fromValue(nativeState());
    }

    private native void nativeCreate(byte[] measData);
    private native void nativeResume(byte[] serializedData);
    private native void nativeDestroy();
    private native void nativeCancel();
    private native void nativeFlush();
    private native void nativePreprocess(boolean disableModeling);
    private native void nativeDesignDelayGain();
    private native void nativeDesignPhaseCorrection(Object params);
    private native void nativeDesignPowerCorrection(NativePowerCorrParams params);
    private native int nativeState();
    private native float nativeProgress();
    private native void nativeReset();
    private native void nativeDetails(Details details);
    private native byte[] nativeSerializeData();
    private native byte[] nativeFinalizeData();

    /**
     * A CancellationException cancels the native job, while an interrupt does not; both become
     * DiracError(DUFF_CANCELLED). The finally block refreshes _state on success and failure alike.
     */
    private void runCancellableAction(String actionName, ActionRunner.ICancellableAction action, IDiracCompletion completion) {
        _actionRunner.run(actionName, () -> {
            try {
                return action.run();
            }
            catch (CancellationException e) {
                cancelNoThrow();
                LogUtil.LogTags.drcLogger.info(actionName + " cancelled");
                throw new DiracError(DiracResult.DUFF_CANCELLED);
            }
            catch (InterruptedException e) {
                LogUtil.LogTags.drcLogger.info(actionName + " interrupted");
                throw new DiracError(DiracResult.DUFF_CANCELLED);
            }
            finally
            {
                _state = getStateInternal();
            }
        }, (result, data) -> {
            // While the flag is set, the result becomes cancelled even if the action finished
            // first. The pending cancel callback is acknowledged with success before the caller's
            // completion runs.
            if (_cancelRequested) {
                result = new DiracResult(DiracResult.DUFF_CANCELLED);
                IDiracCompletion cancelCallback = _cancelCallback;
                // Cleared before invoking the callback, so the next action starts with no pending
                // cancel.
                _cancelCallback = null;
                _cancelRequested = false;
                if (cancelCallback != null)
                    cancelCallback.run(DiracResult.success(), null);
            }
            if (completion != null)
                completion.run(result, data);
        });
    }

    /**
     * Returns immediately if the native state has already left mayState. Otherwise it polls every
     * 50 ms without reporting progress until the state changes.
     */
    private void waitStateChange(FilterDesignState mayState, boolean cancellable) throws InterruptedException {
        _state = getStateInternal();
        if (_state != mayState)
            return;
        LogUtil.LogTags.drcLogger.debug("Waitting state change from " + mayState.valueName());
        while(true) {
            Thread.sleep(50);
            _state = getStateInternal();
            if (_state != mayState)
                break;
            if (cancellable)
                checkCancel();
        }
        LogUtil.LogTags.drcLogger.debug("State changed to " + _state.valueName());
    }

    public ActionState actionState() {
        return _actionRunner.state();
    }

    public void calcDelayGain(IDiracCompletion completion, IProgressHandler progress) {
        runCancellableAction("Design delay gain", () -> {
            LogUtil.LogTags.drcLogger.info("Begin design delay gain");
            _device.refreshSessionIfNeeded();
            _progress = 0;
            _actionRunner.notifyProgress(progress, 0);
            _state = getStateInternal();
            checkReady();
            // Captured before the native call so the wait below can detect when the native engine
            // leaves the ready state.
            FilterDesignState oldState = getStateInternal();
            nativeDesignDelayGain();

            // Waits until native work has started, that is, left the ready state, then polls for
            // as long as it reports DELAY_GAIN.
            waitStateChange(oldState, true);
            checkProgressUnderState(FilterDesignState.DELAY_GAIN, progress);
            // Flushes before the final checks. Checking for cancel after the flush still catches a
            // request made after polling ended.
            nativeFlush();
            checkCancel();
            // Any other outcome, including ERROR, fails with a bad-state error.
            checkState(FilterDesignState.DELAY_GAIN_DONE);
            LogUtil.LogTags.drcLogger.info("Design delay gain completed");
            _progress = 1;
            _actionRunner.notifyProgress(progress, _progress);
            return null;
        }, completion);
    }

    public void calcPhaseCorrection(PhaseCorrParams params) {
        calcPhaseCorrection(params, null, null);
    }

    public void calcPhaseCorrection(PhaseCorrParams params, IDiracCompletion completion) {
        calcPhaseCorrection(params, completion, null);
    }

    public void calcPhaseCorrection(PhaseCorrParams params, IDiracCompletion completion, IProgressHandler progress) {
        runCancellableAction("Design phase correction", () -> {
            LogUtil.LogTags.drcLogger.info("Begin design phase correction");
            _device.refreshSessionIfNeeded();
            _progress = 0;
            _actionRunner.notifyProgress(progress, 0);
            _state = getStateInternal();
            checkReady();
            FilterDesignState oldState = getStateInternal();
            Object nativeParams = null; // params are not passed to the native design
            nativeDesignPhaseCorrection(nativeParams);
            waitStateChange(oldState, true);

            checkProgressUnderState(FilterDesignState.PHASECORR, progress);

            nativeFlush();
            checkCancel();
            checkState(FilterDesignState.PHASECORR_DONE);

            LogUtil.LogTags.drcLogger.info("Design phase correction completed");
            _progress = 1;
            _actionRunner.notifyProgress(progress, _progress);
            return null;
        }, completion);
    }

    /**
     * Native-side copy of PowerCorrParams, created in the constructor and freed by dispose().
     */
    private static class NativePowerCorrParams extends Disposable {
        private long _nativePtr = 0;
        public NativePowerCorrParams(PowerCorrParams params) {
            nativeCreate(params);
        }

        private native void nativeCreate(PowerCorrParams params);
        private native void nativeDispose();

        @Override
        protected void disposeObjects() {
            nativeDispose();
            super.disposeObjects();
        }
    }

    public void calcPowerCorrection(PowerCorrParams params) {
        calcPowerCorrection(params, null, null);
    }

    public void calcPowerCorrection(PowerCorrParams params, IDiracCompletion completion) {
        calcPowerCorrection(params, completion, null);
    }

    public void calcPowerCorrection(PowerCorrParams params, IDiracCompletion completion, IProgressHandler progress) {
        runCancellableAction("Design power correction", () -> {
            // Created outside the try block, so a failed construction has nothing to dispose. The
            // finally block frees it after success, failure or cancellation.
            NativePowerCorrParams nativeParams = new NativePowerCorrParams(params);
            try {
                LogUtil.LogTags.drcLogger.info("Begin design power correction");
                _device.refreshSessionIfNeeded();
                _progress = 0;
                _actionRunner.notifyProgress(progress, 0);
                _state = getStateInternal();
                checkReady();
                FilterDesignState oldState = getStateInternal();
                nativeDesignPowerCorrection(nativeParams);
                waitStateChange(oldState, true);

                _state = getStateInternal();
                LogUtil.LogTags.drcLogger.info("state: " + _state.valueName());

                checkProgressUnderState(FilterDesignState.POWERCORR, progress);

                nativeFlush();
                checkCancel();
                checkState(FilterDesignState.POWERCORR_DONE);

                LogUtil.LogTags.drcLogger.info("Design power correction completed");
                _progress = 1;
                _actionRunner.notifyProgress(progress, _progress);
                return null;
            }
            finally {
                nativeParams.dispose();
            }
        }, completion);
    }

    /**
     * The flag is set only while the runner is running. Otherwise the completion succeeds at once.
     * A second call during the same action replaces the earlier pending callback.
     */
    public void cancel(IDiracCompletion completion) {
        if (_actionRunner.state() == ActionState.running) {
            _cancelCallback = completion;
            _cancelRequested = true;
        }
        else if (completion != null)
            completion.run(DiracResult.success(), null);
    }

    /**
     * Runs synchronously, not on the runner. Only DiracError becomes a result; other exceptions
     * propagate.
     */
    public DiracResult constructWithMeasurementData(byte[] measurementData) {
        try {
            nativeCreate(measurementData);
            _state = getStateInternal();
            return DiracResult.success();
        } catch (DiracError ex) {
            return ex.result();
        }
    }

    public DiracResult constructWithSerializedData(byte[] serializedData) {
        try {
            nativeResume(serializedData);
            _state = getStateInternal();
            return DiracResult.success();
        } catch (DiracError ex) {
            return ex.result();
        }
    }

    /**
     * Returns null after logging if the native fill raises DiracError.
     */
    public Details details() {
        try {
            Details details = new Details();
            nativeDetails(details);
            return details;
        } catch (DiracError ex) {
            LogUtil.LogTags.drcLogger.error("Dirac filter design get details error: message='" + ex.result().message() + "' lasterr='" + ex.lastError() + "'");
            return null;
        }
    }

    @Override
    protected void disposeObjects() {
        // Releases the native design before the base class disposes its own objects.
        nativeDestroy();
        super.disposeObjects();
    }

    public DiracResult lastResult() {
        return _actionRunner.lastResult();
    }

    public void makeFinalizeData(IDiracCompletion completion) {
        // Runs on the runner directly rather than through runCancellableAction, so there is no
        // _state refresh or cancelled-result substitution.
        _actionRunner.run("FilterDesign finalize", this::nativeFinalizeData, completion);
    }

    public void makeSerializeData(IDiracCompletion completion) {
        _actionRunner.run("FilterDesign serialize", this::nativeSerializeData, completion);
    }

    public void preprocess(boolean disableModeling) {
        preprocess(disableModeling, null, null);
    }

    public void preprocess(boolean disableModeling, IDiracCompletion completion) {
        preprocess(disableModeling, completion, null);
    }

    /**
     * Waits specifically for the state to leave START, polls while it reports MODELLING, flushes,
     * then requires MODEL_DONE. If the design was ready in another state, the first wait returns
     * immediately.
     */
    public void preprocess(boolean disableModeling, IDiracCompletion completion, IProgressHandler progressHandler) {
        runCancellableAction("preprocess", () -> {
            LogUtil.LogTags.drcLogger.info("Begin filter design preprocessing");
            _device.refreshSessionIfNeeded();
            _progress = 0;
            _actionRunner.notifyProgress(progressHandler, 0);
            _state = getStateInternal();
            checkReady();
            nativePreprocess(disableModeling);

            waitStateChange(FilterDesignState.START, true);
            checkProgressUnderState(FilterDesignState.MODELLING, progressHandler);
            nativeFlush();
            waitStateChange(FilterDesignState.MODELLING, true);
            checkCancel();
            checkState(FilterDesignState.MODEL_DONE);

            LogUtil.LogTags.drcLogger.info("Filter design preprocess completed");
            _progress = 1;
            _actionRunner.notifyProgress(progressHandler, _progress);
            return null;
        }, completion);
    }

    public float progress() {
        return _progress;
    }

    /**
     * May lag the native state until the next call that refreshes it.
     */
    public FilterDesignState state() {
        return _state;
    }
}
