/*
 * Plays tracks from a local play list on a UPnP renderer. pushItem picks a list position and makes
 * that track current without playing it. refresh, release, next and performAction call
 * playCurrent, which gets a URL from the Discovery server reachable from the zone's host and
 * passes it to UpnpControl.play with a PlayResultCallback. onStatusChanged is where a track that
 * ends by itself moves on to the next one, and where the suspend callback is switched on and off.
 * Listeners are notified from a copy of the list, so one may add or remove listeners inside a
 * callback.
 */
package com.obmelio.jp.newremote.device.playback;

import android.os.Handler;
import android.os.Looper;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.media.MediaLibrary;
import com.obmelio.jp.newremote.media.SelectableList;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.upnp.UpnpContent;
import com.obmelio.jp.upnp.UpnpControl;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * 端末内の曲の再生 (This Device): 再生リストの曲を、レシーバーのUPnPレンダラーに再生させる。
 * 状態 (state()) は UpnpControl の STATUS_* (0 なし、1 停止、2 切り替え中、3 一時停止、4 再生中)、位置は秒。
 */
public class ConnectionManager {
    /** 先頭に戻らず前の曲にする再生位置 (秒) */
    private static final int PREVIOUS_LIMIT = 3;

    /**
     * 再生中はアプリを休止させない (サービスを起動しておく)
     */
    public interface ConnectionCallback {
        /** 再生が始まった */
        void onSuspend();

        /** 再生が終わった */
        void onResume();
    }

    /**
     * 再生状態の変化を受け取る (再生画面)
     */
    public interface Listener {
        void onStatusChanged(int status);

        void onPositionChanged(int position);

        void onTrackChanged(MediaLibrary.TrackItem item);

        void showPlaybackError(int err);
    }

    /**
     * 再生の失敗 (エラーコード) を受け取る
     */
    interface ErrorListener {
        void onPlayError(int code);
    }

    /**
     * dispose removes every callback and message still pending on this main-thread handler.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * playCurrent clears this before each request. While it is true, a STOPPED or NO_MEDIA status
     * is not taken as the natural end of a track, so playback does not advance.
     */
    boolean playFailed;
    /**
     * Sends error codes to showPlaybackError on every registered listener.
     */
    final ErrorListener errorListener = new PlayErrorNotifier(this);

    private final UpnpControl control;
    private final Discovery server;
    private final ConnectionCallback callback;
    private final Zone zone;
    private final ArrayList<Listener> listeners = new ArrayList<>();
    private final Random random = new Random();
    private SelectableList playList;
    private MediaLibrary.TrackItem currentItem;
    /**
     * Starts from control.status() and is overwritten by every onStatusChanged.
     */
    private int status;
    private int position;
    private int repeatMode;
    private int shuffleMode;
    /**
     * Becomes true once PLAYING is seen after a playCurrent. A later STOPPED only counts as a
     * track end while this is true.
     */
    private boolean playing;
    /**
     * Set by stop() and cleared by resume() and playCurrent(). It keeps a stop the user asked for
     * from auto-advancing.
     */
    private boolean stopRequested;
    /**
     * Holds the last value handed to the callback, so onSuspend and onResume fire only when it
     * changes.
     */
    private boolean suspended;

    ConnectionManager(UpnpControl control, Discovery server, ConnectionCallback callback, Zone zone) {
        this.control = control;
        this.server = server;
        this.callback = callback;
        this.zone = zone;
        this.status = control.status();
        // dispose detaches this delegate again with setDelegate(null).
        control.setDelegate(new DmrDelegate(this));
    }

    public void addListener(Listener listener) {
        // A listener already in the list is not added twice, so it is never notified twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Callers iterate this snapshot, so a listener that removes itself does not disturb the loop.
     */
    final ArrayList<Listener> copyListeners() {
        return new ArrayList<>(listeners);
    }

    /** 再生状態 (UpnpControl.STATUS_*) */
    public int state() {
        return status;
    }

    /** 再生位置 (秒) */
    public int getPosition() {
        return position;
    }

    public String getPositionText() {
        return formatTime(position);
    }

    public String getDurationText() {
        return currentItem != null ? formatTime(currentItem.getDuration()) : "";
    }

    /** 秒 -> "m:ss" ("h:mm:ss") */
    public String formatTime(int seconds) {
        if (seconds >= 3600) {
            // Example: 3725 seconds gives 3725/3600 = 1, (3725/60)%60 = 2 and 3725%60 = 5, which
            // is "1:02:05".
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
        }
        // Example: 125 gives "2:05". Locale.US keeps the digits ASCII whatever the device locale
        // is.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public MediaLibrary.TrackItem getCurrentItem() {
        return currentItem;
    }

    /** リピート: 0 なし、1 1曲、2 全曲 */
    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    /** シャッフル: 0 なし、1 あり */
    public int getShuffleMode() {
        return shuffleMode;
    }

    public void setShuffleMode(int mode) {
        shuffleMode = mode;
    }

    /**
     * 再生する曲を予約する: 再生リストとその位置 (refresh() で再生する)
     */
    public void pushItem(SelectableList list, int index) {
        playList = list;
        // The position is read back after setting it, so the track taken is whatever the list
        // actually settled on.
        list.setPosition(index);
        setCurrentItem(list.getItem(list.getPosition()));
    }

    /** 予約した曲を再生する */
    public void refresh() {
        playCurrent();
    }

    /** 一時停止から再開する */
    public void resume() {
        stopRequested = false;
        // Clearing stopRequested means a STOPPED status that arrives after resuming can count as a
        // natural track end again.
        control.restart(new PlayResultCallback(this));
    }

    /** 停止した曲をもう一度再生する */
    public void release() {
        playCurrent();
    }

    public void pause() {
        control.pause();
    }

    public void stop() {
        // Set before the control stops, so the STOPPED status that follows is not mistaken for a
        // finished track.
        stopRequested = true;
        control.stop();
    }

    public void seekTo(int pos) {
        control.seekTo(pos);
        // The position is updated and sent to listeners at once, without waiting for the renderer
        // to report it.
        onPositionChanged(pos);
    }

    /** 次の曲 */
    public void next() {
        // nextIndex(true) wraps from the last track back to the first even when repeat is off.
        if (moveTo(nextIndex(true))) {
            playCurrent();
        }
    }

    /** 前の曲 (再生位置が曲の初めでなければ曲の先頭) */
    public void performAction() {
        // Example: at 5 s it seeks to 0. At 2 s on the first track with repeat-all off,
        // previousIndex gives -1 and moveTo fails, so it also seeks to 0. The playList null test
        // comes first because previousIndex uses the list without checking it.
        if (position > PREVIOUS_LIMIT || playList == null || !moveTo(previousIndex())) {
            seekTo(0);
        } else {
            playCurrent();
        }
    }

    /** グループ (マルチルーム) になったら再生をやめる */
    void onGroupChanged() {
        if (status == UpnpControl.STATUS_PLAYING || status == UpnpControl.STATUS_PAUSED) {
            stop();
        }
    }

    /** 再生の要求が失敗した */
    void onPlayFailed() {
        // Clearing playing keeps the STOPPED status sent below from being treated as a track end.
        playing = false;
        onStatusChanged(UpnpControl.STATUS_STOPPED);
    }

    void onPositionChanged(int pos) {
        position = pos;
        for (Listener listener : copyListeners()) {
            listener.onPositionChanged(pos);
        }
    }

    void onStatusChanged(int newStatus) {
        status = newStatus;
        if (newStatus == UpnpControl.STATUS_PLAYING) {
            playing = true;
            setSuspended(true);
        } else if (newStatus == UpnpControl.STATUS_STOPPED || newStatus == UpnpControl.STATUS_NO_MEDIA) {
            // A track counts as ended only if it had been playing, the user did not stop it, and
            // no play request failed.
            boolean ended = playing && !stopRequested && !playFailed;
            playing = false;
            // With repeat-one the current item is played again without moving. Otherwise
            // nextIndex(false) returns -1 after the last track unless repeat-all is on, and then
            // suspension is released instead.
            if (ended && (repeatMode == 1 || moveTo(nextIndex(false)))) {
                LogUtil.LogTags.upnpLogger.d("track ended: next " + currentItem.getTitle());
                playCurrent();
            } else {
                setSuspended(false);
            }
        }
        // Listeners get the stored status after any follow-up playCurrent has already been issued.
        for (Listener listener : copyListeners()) {
            listener.onStatusChanged(status);
        }
    }

    /** 使い終わった (レンダラーから切断) */
    void dispose() {
        handler.removeCallbacksAndMessages(null);
        control.setDelegate(null);
        setSuspended(false);
    }

    private void playCurrent() {
        if (currentItem == null) {
            return;
        }
        // The renderer host's address lets the server choose the local address facing it. This
        // call can block for up to Discovery.WAIT while the server is still starting.
        String url = server.getContentUrl(currentItem, zone.getHost().getDevice().getIpAddress());
        playFailed = false;
        stopRequested = false;
        playing = false;
        position = 0;
        if (url == null) {
            // A missing URL goes through the same result path as a failed play request, with code
            // -1.
            new PlayResultCallback(this).onPlayResult(false, -1);
            return;
        }
        LogUtil.LogTags.upnpLogger.d("play " + url);
        control.play(new UpnpContent(url, currentItem.getMimeType(), currentItem.getTitle(),
                currentItem.getArtist(), currentItem.getAlbum(), currentItem.getDuration()),
                new PlayResultCallback(this));
    }

    private void setCurrentItem(MediaLibrary.TrackItem item) {
        currentItem = item;
        position = 0;
        for (Listener listener : copyListeners()) {
            listener.onTrackChanged(item);
        }
    }

    /** 再生リストのその位置の曲にする */
    private boolean moveTo(int index) {
        if (playList == null || index < 0) {
            return false;
        }
        playList.setPosition(index);
        setCurrentItem(playList.getItem(playList.getPosition()));
        // Returns false when the list has no item at that position.
        return currentItem != null;
    }

    /**
     * 次の曲の位置、なければ -1
     * @param wrap 最後の曲の次を最初の曲にする (リピートなしでも)
     */
    private int nextIndex(boolean wrap) {
        if (playList == null || playList.count() == 0) {
            return -1;
        }
        int count = playList.count();
        int current = playList.getPosition();
        if (shuffleMode != 0 && count > 1) {
            // Shuffle picks uniformly from the other tracks. Example: with count 5 and current 2,
            // nextInt(4) gives 0 to 3, and values of 2 or more are shifted up to 3 or 4, so 2 is
            // never chosen.
            int next = random.nextInt(count - 1);
            return next >= current ? next + 1 : next;
        }
        if (current + 1 < count) {
            return current + 1;
        }
        // At the end of the list it wraps to 0 only for an explicit wrap or repeat-all (mode 2).
        return (wrap || repeatMode == 2) ? 0 : -1;
    }

    private int previousIndex() {
        int current = playList.getPosition();
        if (current > 0) {
            return current - 1;
        }
        // With repeat-all, stepping back from the first track goes to the last one.
        return repeatMode == 2 ? playList.count() - 1 : -1;
    }

    private void setSuspended(boolean value) {
        // With a null callback nothing happens and suspended keeps its old value.
        if (suspended != value && callback != null) {
            suspended = value;
            if (value) {
                callback.onSuspend();
            } else {
                callback.onResume();
            }
        }
    }
}
