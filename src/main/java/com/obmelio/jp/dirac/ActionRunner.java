/*
 * Runs one action at a time on a BackgroundRunner's worker thread and reports back on that
 * runner's main handler. run marks the state running on the caller's thread, posts the action, and
 * records the result and state from the outcome. It then posts the completion with that result and
 * the action's return value. notifyProgress lets an action send updates while the state is
 * running, and starting a second action while one runs throws.
 */
package com.obmelio.jp.dirac;

import com.obmelio.jp.newremote.util.LogUtil;

public class ActionRunner {

    public interface IDiracAction {
        Object run();
    }

    private BackgroundRunner _backgroundRunner;
    private ActionState _state = ActionState.none;
    /**
     * Set only by an action that returns without throwing. A failed run hands its completion the
     * value from the last successful run, or null if there was none.
     */
    private Object _actionData;
    private DiracResult _lastResult = DiracResult.success();
    private String _actionName = null;

    protected ActionRunner(BackgroundRunner runner) {
        _backgroundRunner = runner;
    }

    public DiracResult lastResult() {
        return _lastResult;
    }

    public <T> void notifyProgress(IProgressDataHandler<T> handler, T data) {
        if (handler != null) {
            // The state is checked when the message runs on the main handler, not when it is
            // posted, so updates still queued after the action finishes are dropped.
            _backgroundRunner.mainHandler().post(() -> {
                if (_state == ActionState.running) {
                    handler.notify(data);
                }
            });
        }
    }

    public void notifyProgress(IProgressHandler handler, float progress) {
        if (handler != null) {
            _backgroundRunner.mainHandler().post(() -> {
                if (_state == ActionState.running) {
                    handler.notify(progress);
                }
            });
        }
    }

    public void run(String actionName, IDiracAction diracAction, IDiracCompletion completion) {
        if (_state == ActionState.running)
            throw new IllegalStateException();

        _actionName = actionName;
        _state = ActionState.running;

        _backgroundRunner.post(() -> {
                    try {
                        _actionData = diracAction.run();
                        _lastResult = DiracResult.success();
                        _state = ActionState.succeeded;
                    } catch (DiracError error) {
                        LogUtil.LogTags.drcLogger.error("Action runner handle exception: result=" + error.result().result() + "  lastErr=" + error.lastError());
                        error.printStackTrace();
                        _lastResult = error.result();
                        _state = ActionState.failed;
                    } catch(RuntimeException exception) {
                        LogUtil.LogTags.drcLogger.error("Dirac unexpected exception what=" + exception.getMessage());
                        exception.printStackTrace();
                        // DUFF_ERROR_GROUP | 1 is 0x02000001, the same code as DUFF_GENERAL_ERROR.
                        _lastResult = new DiracResult(DiracResult.DUFF_ERROR_GROUP | 1);
                        _state = ActionState.failed;
                    }
                    _actionName = null;
                    // Copied into locals so the posted completion gets this run's values even if
                    // another run starts before it is delivered.
                    DiracResult result = _lastResult;
                    Object data = _actionData;
                    if (completion != null)
                        _backgroundRunner.mainHandler().post(() -> completion.run(result, data));
                });
    }

    public ActionState state() {
        return _state;
    }

    interface ICancellableAction {
        Object run() throws InterruptedException;
    }

}
