/*
 * Owns a worker HandlerThread and a handler on the constructing thread's looper. post runs work on
 * the worker and then runs an optional callback back on that handler. Disposing quits the worker
 * once.
 */
package com.obmelio.jp.dirac;

import android.os.Handler;
import android.os.HandlerThread;

import app.disposable.Disposable;

public class BackgroundRunner extends Disposable {
    private HandlerThread _processThread = new HandlerThread("dirac_process");
    private Handler _mainHandler;
    private Handler _processHandler;

    public Handler backgroundHandler() {
        return _processHandler;
    }

    public BackgroundRunner() {
        _processThread.start();
        // Binds to the looper of the thread calling the constructor, which must have one, so
        // mainHandler is the UI thread only if the runner is built there.
        _mainHandler = new Handler();
        _processHandler = new Handler(_processThread.getLooper());
    }

    public void disposeObject() {
        if (_processThread != null) {
            // quit discards pending messages, and the null check makes a second dispose skip this
            // step.
            _processThread.quit();
            _processThread = null;
        }
        super.disposeObjects();
    }

    @Override
    public void disposeObjects() {
        disposeObject();
    }
    public Handler mainHandler() {
        return _mainHandler;
    }
    public interface IAction {
        void run();
    }
    public void post(IAction background) {
        post(background, null);
    }

    public void post(IAction background, final IAction callback) {
        _processHandler.post(() -> {
            background.run();
            if(callback != null) {
                _mainHandler.post(() -> callback.run());
            }
        });
    }

}
