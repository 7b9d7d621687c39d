/*
 * Drives a native exporter through two polled phases, conversion and transmission, on the
 * ActionRunner taken from a DiracDevice. construct builds the native object from a config buffer.
 * convert and send each start a native operation, wait for the native state to leave the state it
 * had before the call, report progress while the state stays CONVERTING or TRANSMITTING, flush,
 * and require CONVERTED or TRANSMITTED at the end. cancel only raises a flag that the polling
 * loops turn into a CancellationException, which runCancellableAction maps to DUFF_CANCELLED after
 * asking native code to cancel and flush.
 */
package com.obmelio.jp.dirac;

import app.disposable.Disposable;
import com.obmelio.jp.newremote.util.LogUtil;

import java.util.concurrent.CancellationException;

public class Exporter extends Disposable {
    private long _nativePtr = 0;
    private ActionRunner _actionRunner;

    /**
     * Cached copy of the native state, refreshed by the polling helpers and after every action;
     * state() returns this cache rather than querying native code.
     */
    private ExportState _exportState = ExportState.INVALID;
    /**
     * Reset to 0 on the caller's thread when convert or send is called and set to 1 only on
     * success; in between it holds the last nativeProgress value.
     */
    private float  _progress = 0;
    /**
     * Written by cancel and read by the polling loops inside the running action; cleared only by
     * the completion wrapper in runCancellableAction.
     */
    private boolean _cancelRequested = false;
    private IDiracCompletion _cancelCallback = null;

    public Exporter(DiracDevice device) {
        _actionRunner = device._actionRunner;
    }

    private native void nativeCreate(byte[] configBuffer);
    private native void nativeDestroy();
    private native void nativeFlush();
    private native void nativeConvert();
    private native void nativeCancel();
    private native void nativeSend(int slot, Utf8String destPath, Utf8String destFileName, long startOffset);
    private native int nativeState();
    private native float nativeProgress();

    public enum ExportState {
        INVALID(0, "INVALID"),
        ERROR(1, "ERROR"),
        INIT(2, "INIT"),
        READY(3, "READY"),
        CONVERTING(4, "CONVERTING"),
        CONVERTED(5, "CONVERTED"),
        TRANSMITTING(6, "TRANSMITTING"),
        TRANSMITTED(7, "TRANSMITTED");

        private final int _value;
        private final String _name;

        ExportState(int value, String name) {
            _value = value;
            _name = name;
        }

        /**
         * Linear search over the codes; an unknown native code throws IllegalArgumentException,
         * which escapes from getStateInternal and so from the running action.
         */
        public static ExportState fromValue(int value) {
            for (ExportState state: ExportState.values()) {
                if (value == state.value()) {
                    return state;
                }
            }
            throw new IllegalArgumentException();
        }

        public int value() {
            return _value;
        }

        public String valueName() {
            return _name;
        }
    }

    private void checkCancel() {
        if (_cancelRequested) {
            throw new CancellationException();
        }
    }

    private void checkState(ExportState state) {
        // Compares the cached state, so callers refresh _exportState first; a mismatch becomes a
        // DiracError with DUFF_BAD_STATE_ERROR.
        if (_exportState != state) {
            LogUtil.LogTags.drcLogger.error("Bad state :" + _exportState.valueName());
            throw new DiracError(DiracResult.DUFF_BAD_STATE_ERROR);
        }
    }

    private void cancelNoThrow() {
        // Each native call has its own try so a failing cancel does not skip the flush.
        try {
            nativeCancel();
        } catch (Exception e) {
            LogUtil.LogTags.drcLogger.error("Exception in nativeCancel: " + e.toString());
        }

        try {
            nativeFlush();
        } catch (Exception e) {
            LogUtil.LogTags.drcLogger.error("Exception in nativeFlush: " + e.toString());
        }
    }

    private ExportState getStateInternal() {
        return ExportState.fromValue(nativeState());
    }

    private void waitStateChange(ExportState state, boolean checkCancel) throws InterruptedException {
        // If the state has already moved by the first read, this returns at once without sleeping;
        // otherwise it polls every 50 ms, checking the cancel flag only after a read that found no
        // change.
        _exportState = getStateInternal();
        if (_exportState == state) {
            LogUtil.LogTags.drcLogger.debug("Waitting state change from " + state.valueName());
            do {
                Thread.sleep(50);
                _exportState = getStateInternal();

                if (_exportState != state) {
                    LogUtil.LogTags.drcLogger.debug("State changed to " + _exportState.valueName());
                    break;
                }

                if (checkCancel) {
                    checkCancel();
                }
            } while (true);
        }
    }

    private void checkProgressUnderState(ExportState state, IProgressHandler progressHandler) throws InterruptedException {
        do {
            // The loop ends as soon as the state differs, without a final progress read, so the
            // last reported value can be below 1 until the action sets it to 1 on success.
            _exportState = getStateInternal();
            if (_exportState != state) {
                break;
            }

            long t1 = System.currentTimeMillis();
            _progress = nativeProgress();
            _actionRunner.notifyProgress(progressHandler, _progress);

            // keep a polling period of about 50ms
            long t2 = System.currentTimeMillis();
            // Sleeps for what remains of 50 ms: if the progress read and notify took 12 ms it
            // sleeps 38 ms, and if they took 70 ms it still sleeps 1 ms.
            Thread.sleep(Math.max(1, 50 - (t2 - t1)));

            checkCancel();
        } while (true);
    }

    public ActionState actionState() {
        return _actionRunner.state();
    }

    public void cancel(IDiracCompletion completion) {
        // A cancel only takes effect while an action is running; the completion is stored and
        // called later from runCancellableAction, replacing any earlier one not yet called.
        if (_actionRunner.state() == ActionState.running) {
            _cancelCallback = completion;
            _cancelRequested = true;
        }
        else if (completion != null) {
            completion.run(DiracResult.success(), null);
        }
    }

    public DiracResult construct(byte[] configBuffer) {
        // Unlike the other operations this runs on the caller's thread and returns the
        // DiracError's result instead of throwing it.
        try {
            nativeCreate(configBuffer);
            return DiracResult.success();
        } catch (DiracError e) {
            return e.result();
        }
    }

    public void convert()
    {
        convert(null, null);
    }

    public void convert(IDiracCompletion completion)
    {
        convert(completion, null);
    }

    public void convert(IDiracCompletion completion, IProgressHandler progressHandler) {
        _progress = 0;

        ActionRunner.ICancellableAction action = () -> {
            LogUtil.LogTags.drcLogger.info("Begin convert for export");
            _actionRunner.notifyProgress(progressHandler, 0);

            ExportState oldState = getStateInternal();

            // wait until nativeConvert() moves the exporter out of the previous state
            nativeConvert();
            waitStateChange(oldState, true);

            checkProgressUnderState(ExportState.CONVERTING, progressHandler);

            // explicitly call flush to cleanup
            nativeFlush();

            checkCancel();

            _exportState = getStateInternal();
            LogUtil.LogTags.drcLogger.debug("state :" + _exportState.valueName());
            // Any final state other than CONVERTED, including ERROR, fails the action with
            // DUFF_BAD_STATE_ERROR.
            checkState(ExportState.CONVERTED);

            LogUtil.LogTags.drcLogger.info("Convert completed");

            _progress = 1;
            _actionRunner.notifyProgress(progressHandler, _progress);
            return null;
        };

        runCancellableAction("Convert for export", action, completion);
    }

    @Override
    protected void disposeObjects()
    {
        nativeDestroy();
        super.disposeObjects();
    }

    public DiracResult lastResult() {
        return _actionRunner.lastResult();
    }

    public float progress() {
        return _progress;
    }

    public void send(int destinationContentId, String destinationPath, String destinationFileName, long startOffset) {
        send(destinationContentId, destinationPath, destinationFileName, startOffset, null, null);
    }

    public void send(int destinationContentId, String destinationPath, String destinationFileName, long startOffset, IDiracCompletion completion)
    {
        send(destinationContentId, destinationPath, destinationFileName, startOffset, completion, null);
    }

    public void send(int destinationContentId, String destinationPath, String destinationFileName, long startOffset, IDiracCompletion completion, IProgressHandler progressHandler) {
        _progress = 0;

        ActionRunner.ICancellableAction action = () -> {
            LogUtil.LogTags.drcLogger.info("Sending data to slot " + destinationContentId + "  " + destinationPath + "/" + destinationFileName);
            _actionRunner.notifyProgress(progressHandler, 0);

            // The native strings are disposed in the finally below on success, failure and
            // cancellation alike.
            Utf8String nativePath = new Utf8String(destinationPath);
            Utf8String nativeFileName = new Utf8String(destinationFileName);

            try {
                ExportState oldState = getStateInternal();

                // The slot, path, file name and start offset go to native code unchanged; the
                // state read just before lets the wait below detect the transition.
                nativeSend(destinationContentId, nativePath, nativeFileName, startOffset);
                waitStateChange(oldState, true);

                checkProgressUnderState(ExportState.TRANSMITTING, progressHandler);

                // explicitly call flush to cleanup
                nativeFlush();

                checkCancel();

                _exportState = getStateInternal();
                LogUtil.LogTags.drcLogger.debug("state :" + _exportState.valueName());
                checkState(ExportState.TRANSMITTED);
                LogUtil.LogTags.drcLogger.info("Send completed");

                _progress = 1;
                _actionRunner.notifyProgress(progressHandler, _progress);
            }
            finally {
                nativePath.dispose();
                nativeFileName.dispose();
            }
            return null;
        };

        runCancellableAction("Sending data", action, completion);
    }

    public ExportState state() {
        return _exportState;
    }

    private void runCancellableAction(String key, ActionRunner.ICancellableAction action, IDiracCompletion completion) {
        _actionRunner.run(key, () -> {
            try {
                // A cancel requested through the flag surfaces here as a CancellationException
                // from the polling loops.
                return action.run();
            }
            catch (CancellationException e) {
                cancelNoThrow();
                LogUtil.LogTags.drcLogger.info(key +" cancelled");
                throw new DiracError(DiracResult.DUFF_CANCELLED);
            }
            catch (InterruptedException e) {
                // An interrupted sleep is also reported as cancelled, but without the native
                // cancel and flush done for a requested cancel.
                LogUtil.LogTags.drcLogger.info(key +" interrupted");
                throw new DiracError(DiracResult.DUFF_CANCELLED);
            }
            finally {
                // Runs on every exit path so state() reflects the native state after success,
                // error or cancel.
                _exportState = getStateInternal();
            }
        }, (result, data) -> {
            // Once a cancel was requested, the caller's completion receives DUFF_CANCELLED even if
            // the action had already finished normally, and the stored cancel callback is first
            // called with success.
            if (_cancelRequested) {
                _cancelRequested = false;
                result = new DiracResult(DiracResult.DUFF_CANCELLED);
                IDiracCompletion cancelCallback = _cancelCallback;
                _cancelCallback = null;
                if (cancelCallback != null) {
                    cancelCallback.run(DiracResult.success(), null);
                }
            }
            if (completion != null) {
                completion.run(result, data);
            }
        });
    }
}
