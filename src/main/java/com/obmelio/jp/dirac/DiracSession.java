/*
 * Wraps one native Dirac session: the constructor allocates native state, create logs in from a
 * byte blob, destroy logs out, and disposal tears everything down. create, destroy, refresh and
 * useDevice run as named actions on an ActionRunner backed by a private BackgroundRunner and
 * report through an optional IDiracCompletion, while actionState and lastResult read that runner.
 * remainingTime, serialize and isLoggedIn call straight through on the caller's thread. create and
 * useDevice refresh the session first when its remaining time has reached zero.
 */
package com.obmelio.jp.dirac;

import app.disposable.Disposable;
import com.obmelio.jp.newremote.util.LogUtil;

@SuppressWarnings("FieldCanBeLocal")
public final class DiracSession extends Disposable {

    static {
        // Loaded in the static initializer so the native library is present before the
        // constructor's first native call.
        System.loadLibrary("onkdirac");
    }

    // Fields
    private long _nativePtr = 0L;
    private boolean _loggedIn;
    private final BackgroundRunner _backgroundRunner = new BackgroundRunner();
    /**
     * Package-private so other classes in this package can queue work on the same runner; it is
     * built from _backgroundRunner, which is why that field is declared first.
     */
    final ActionRunner _actionRunner = new ActionRunner(_backgroundRunner);

    // Constructor
    public DiracSession() {
        nativeCreate();
    }

    private native void nativeCreate();

    // Static Methods
    public static void setClientIdAndVersion(String clientId, String version) {
        nativeSetClientIdAndVersion(clientId, version);
    }
    private static native void nativeSetClientIdAndVersion(String clientId, String version);

    // Methods
    public ActionState actionState() {
        return _actionRunner.state();
    }

    public void create(byte[] data) {
        create(data, null);
    }

    public void create(byte[] data, IDiracCompletion completion) {
        // The login check runs on the caller's thread and throws immediately rather than reporting
        // through the completion.
        if (_loggedIn)
            throw new IllegalStateException("Dirac already logged in");

        _actionRunner.run("Session create", () -> {
            LogUtil.LogTags.drcLogger.info("login");

            nativeCreateSession(data);
            // Set only after nativeCreateSession returns, so a native failure leaves the session
            // logged out.
            _loggedIn = true;
            refreshIfNeeded();
            return null;
        }, completion);
    }

    private native void nativeCreateSession(byte[] data);

    public void destroy() {
        destroy(null);
    }

    public void destroy(IDiracCompletion completion) {
        if (_loggedIn) {
            _actionRunner.run("Session destroy", () -> {
                try {
                    LogUtil.LogTags.drcLogger.info("logout");
                    nativeDestroySession();
                }
                finally {
                    // Cleared in finally so a failing native logout still leaves the session
                    // marked logged out.
                    _loggedIn = false;
                }
                return null;
            }, completion);
        }
        else if (completion != null) {
            // Nothing to log out of, so the completion is called synchronously with success on the
            // caller's thread.
            completion.run(DiracResult.success(), null);
        }
    }

    @Override
    protected void disposeObjects() {
        if (_loggedIn) {
            LogUtil.LogTags.drcLogger.warn("Disposing DiracSession object without calling logout, It may cause long time blocking.");
            // Logout here is synchronous, and an exception from it is only logged, so disposal
            // goes on to the native teardown.
            try {
                // logout
                nativeDestroySession();
            } catch (Exception e) {
                LogUtil.LogTags.drcLogger.error(e.toString());
            }
            _loggedIn = false;
        }

        if (_backgroundRunner != null) {
            _backgroundRunner.disposeObject();
        }

        nativeDestroy();
        super.disposeObjects();
    }
    private native void nativeDestroySession();
    private native void nativeDestroy();

    public boolean isLoggedIn() {
        return _loggedIn;
    }

    public DiracResult lastResult() {
        return _actionRunner.lastResult();
    }

    public void refresh() {
        refresh(null);
    }

    public void refresh(IDiracCompletion completion) {
        _actionRunner.run("Session refresh", () -> {
            nativeRefresh();
            return null;
        }, completion);
    }
    private native void nativeRefresh();

    void refreshIfNeeded() {
        // Only an exact zero triggers a refresh, which runs synchronously inside the calling
        // action.
        if (remainingTime() == 0) {
            LogUtil.LogTags.drcLogger.info("Dirac session timeout, refresh");
            nativeRefresh();
        }
    }

    public long remainingTime() {
        return nativeRemainingTime();
    }
    private native long nativeRemainingTime();

    public byte[] serialize() {
        return nativeSerialize();
    }
    private native byte[] nativeSerialize();

    public void useDevice(DiracDevice device) {
        useDevice(device, null);
    }

    public void useDevice(DiracDevice device, IDiracCompletion completion) {
        _actionRunner.run("Session useDevice", () -> {
            refreshIfNeeded();

            try {
                nativeUseDevice(device);
            } catch (DiracError e) {
                // authentication errors: refresh the session and retry once
                if (e.result().resultCode() == 16777225 ||
                    e.result().resultCode() == 33554441)
                {
                    LogUtil.LogTags.drcLogger.warn("DiracSession useDevice: authentication error, refresh and try again.");
                    nativeRefresh();
                    nativeUseDevice(device);
                }
                else {
                    throw e;
                }
            }
            return null;
        }, completion);
    }

    private native void nativeUseDevice(DiracDevice device);
}
