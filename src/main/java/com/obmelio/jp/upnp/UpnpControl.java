package com.obmelio.jp.upnp;

/**
 * Playback control of a UPnP media renderer (the receiver) for the phone's own music.
 */
public abstract class UpnpControl {

    /** Status of the renderer (status()): no media, stopped, changing, paused, playing */
    public static final int STATUS_NO_MEDIA = 0;
    public static final int STATUS_STOPPED = 1;
    public static final int STATUS_TRANSITIONING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_PLAYING = 4;

    protected Delegate delegate;

    /** Result of a play request: success, and the number of tries or an error code */
    public interface PlayCallback {
        void onPlayResult(boolean result, int count);
    }

    /** Changes reported by the renderer */
    public interface Delegate {
        void onDmrPositionChanged(int pos);

        void onDmrStatusChanged(int status);
    }

    public abstract boolean isConnecting();

    public abstract void pause();

    public abstract void seekTo(int pos);

    public abstract void stop();

    public abstract void restart(PlayCallback callback);

    public abstract boolean play(UpnpContent item, PlayCallback callback);

    public abstract int status();

    public abstract int position();

    /** Receives the renderer's status and position changes */
    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Ends the control of the renderer */
    public void dispose() {
        delegate = null;
    }
}
