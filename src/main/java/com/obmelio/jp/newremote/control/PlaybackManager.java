/*
 * Keeps the state of the receiver's network player and sends its transport commands. Receiver
 * messages enter through handleMessage. The jacket loader gets the first chance at each message,
 * queries are refused, and each response type updates its fields and tells the listeners which
 * ContentField changed. A received stop is held back on a timer while the shown state stays as it
 * was; any other state cancels that timer and reaches the listeners only when it differs from the
 * shown one. refresh asks the receiver for the values, and the play, seek and menu methods send
 * NTC or NTS commands whose results come back as later messages.
 */
package com.obmelio.jp.newremote.control;

import android.graphics.Bitmap;

import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.jp.newremote.util.ListenerSet;
import com.obmelio.jp.newremote.util.RepeatingTimer;

import java.io.CharConversionException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * What the receiver's network player plays: play state, repeat and shuffle (NST), time (NTM),
 * title, artist and album (NTI, NAT, NAL), track number (NTR), file format (NFI), jacket
 * art (NJA), menu status (NMS) and the playback buttons (NPB); and the transport commands (NTC, NTS).
 */
public class PlaybackManager implements BitmapLoader.BitmapListener {

    /** Play state of NST. */
    public enum PlayState {
        STOP('S'),
        PLAY('P'),
        PAUSE('p'),
        FF('F'),
        REW('R'),
        EOF('E');

        private final char code;

        PlayState(char code) {
            this.code = code;
        }

        /**
         * Searches the constants in order; a character matching none, for example 'x', falls back
         * to STOP.
         */
        static PlayState fromCode(char code) {
            for (PlayState state : values()) {
                if (state.code == code) {
                    return state;
                }
            }
            return STOP;
        }
    }

    public enum RepeatMode {
        OFF('-'),
        ALL('R'),
        FOLDER('F'),
        ONE('1'),
        DISABLE('x');

        private final char code;

        RepeatMode(char code) {
            this.code = code;
        }

        /**
         * An unknown character gives DISABLE, the same mode as the receiver's own 'x'.
         */
        static RepeatMode fromCode(char code) {
            for (RepeatMode mode : values()) {
                if (mode.code == code) {
                    return mode;
                }
            }
            return DISABLE;
        }
    }

    public enum ShuffleMode {
        OFF('-'),
        ALL('S'),
        ALBUM('A'),
        FOLDER('F'),
        DISABLE('x');

        private final char code;

        ShuffleMode(char code) {
            this.code = code;
        }

        /**
         * As for repeat, any unknown character gives DISABLE.
         */
        static ShuffleMode fromCode(char code) {
            for (ShuffleMode mode : values()) {
                if (mode.code == code) {
                    return mode;
                }
            }
            return DISABLE;
        }
    }

    public enum SeekSupport {
        POSSIBLE,
        IMPOSSIBLE
    }

    public enum TimeDisplayMode {
        ELLAPSE_TOTAL,
        ELLAPSE,
        NONE
    }

    /** Icons of the two menu buttons (NMS aa, bb). */
    public enum RatingKind {
        NONE,
        LIKE1,
        DONT_LIKE1,
        LOVE,
        BAN,
        LIKE2,
        DONT_LIKE2,
        FAVORITE_WHITE,
        BAN_WHITE;

        /**
         * Uses the declaration order as the code, so 3 gives LOVE; 0, negative codes and codes
         * past BAN_WHITE all give NONE.
         */
        static RatingKind fromCode(int code) {
            return code > 0 && code < values().length ? values()[code] : NONE;
        }
    }

    /** The playback buttons, in the order of NPB. */
    public enum ControlButton {
        /**
         * handleButtons pairs the i-th NPB digit with the i-th constant, so this order must match
         * the receiver's.
         */
        PLAYPAUSE,
        TRACK_PREVIOUS,
        TRACK_NEXT,
        REPEAT,
        SHUFFLE
    }

    /** State of a playback button (NPB digit 1, 2, 0). */
    public enum FeatureState {
        ENABLE,
        DISABLE,
        HIDDEN
    }

    /** What changed, told to {@link PlaybackListener#onContentChanged}. */
    public enum ContentField {
        TITLE,
        ARTIST,
        ALBUM,
        ICON,
        JACKET_IMAGE,
        TIME,
        DURATION,
        FILE_FORMATS,
        CAST_APP_NAME,
        CONTENT_CHANGE,
        SEEK_CAPABILITY,
        MENU_STATUS,
        PLAYBACK_BUTTON_STATUS
    }

    public interface PlaybackListener {
        void onRepeatShuffleChanged();

        void onContentChanged(ContentField field);

        void onPlayStateChanged(PlayState state);
    }

    private class PlaybackListeners extends ListenerSet<PlaybackListener> {
    }

    private final RemoteController controller;
    private final PlaybackListeners listeners = new PlaybackListeners();
    private final BitmapLoader jacketLoader;
    /**
     * Filled only by handleButtons; hasButtonStatus tells whether any NPB has been received yet.
     */
    private final FeatureStateMap buttons = new FeatureStateMap(this);
    /**
     * Non-null only while a received stop waits to be confirmed; checkProgress cancels it and sets
     * it back to null.
     */
    private RepeatingTimer stopTimer;

    /**
     * The state shown to listeners and returned by getPlayState; it differs from state while a
     * stop is held back.
     */
    private PlayState playState = PlayState.STOP;
    /** The state last received; shown once no transition holds it back. */
    PlayState state = PlayState.STOP;
    private RepeatMode repeatMode = RepeatMode.DISABLE;
    private ShuffleMode shuffleMode = ShuffleMode.DISABLE;
    private SeekSupport seekSupport = SeekSupport.IMPOSSIBLE;
    private TimeDisplayMode timeDisplayMode = TimeDisplayMode.NONE;
    private RatingKind menu1Rating = RatingKind.NONE;
    private RatingKind menu2Rating = RatingKind.NONE;
    private boolean trackMenu;
    /**
     * Null until an NMS gives a service id that decodes, and set back to null when it fails to
     * decode.
     */
    private Integer serviceCode;
    private boolean buttonStatus;
    private String title = "";
    private String artist = "";
    private String album = "";
    private String castAppName = "";
    private List<String> fileFormats = new ArrayList<String>();
    private Bitmap jacketImage;
    /**
     * -1 means unknown here and in the three fields below; parseTime and parseTrack return -1 for
     * unreadable text.
     */
    private int elapsedTime = -1;
    private int duration = -1;
    private int track = -1;
    private int trackCount = -1;

    protected PlaybackManager(RemoteController controller) {
        this.controller = controller;
        // This manager is the loader's BitmapListener, so decoded jacket images arrive through
        // onBitmap.
        jacketLoader = BitmapLoader.create(this);
    }

    public static PlaybackManager create(RemoteController controller) {
        return new PlaybackManager(controller);
    }

    public void addListener(PlaybackListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    private void notifyChanged(ContentField field) {
        // Goes over listeners.snapshot() instead of the set itself; each listener hears each
        // change once.
        for (PlaybackListener listener : listeners.snapshot()) {
            listener.onContentChanged(field);
        }
    }

    /**
     * Asks the receiver for all playback information.
     */
    public void refresh() {
        // Only sends queries; the answers arrive later through handleMessage. NFI, NPB and NJA are
        // not asked for here.
        controller.queryCommand(MessageType.NST);
        controller.queryCommand(MessageType.NTI);
        controller.queryCommand(MessageType.NAT);
        controller.queryCommand(MessageType.NAL);
        controller.queryCommand(MessageType.NTM);
        controller.queryCommand(MessageType.NTR);
        controller.queryCommand(MessageType.NMS);
    }

    public boolean handleMessage(Message message) {
        // Jacket art responses are consumed by the loader before any parsing here.
        if (jacketLoader.handleResponse(message)) {
            return true;
        }
        // Queries carry no value to store, so they are left to other handlers.
        if (message.isQuery()) {
            return false;
        }
        ResponseValue value = message.getValue();
        String text = value.toString();
        switch (message.getType()) {
            case NST:
                handlePlayStatus(text);
                return true;
            case NTI:
                title = text;
                notifyChanged(ContentField.TITLE);
                return true;
            case NAT:
                artist = text;
                notifyChanged(ContentField.ARTIST);
                return true;
            case NAL:
                album = text;
                notifyChanged(ContentField.ALBUM);
                return true;
            case NTM:
                handleTime(text);
                return true;
            case NTR:
                handleTrack(text);
                return true;
            case NFI:
                // A new list each time; for example "a/b/c" gives three entries, and a list
                // returned earlier by getFileFormats is not changed.
                fileFormats = new ArrayList<String>(Arrays.asList(text.split("/")));
                notifyChanged(ContentField.FILE_FORMATS);
                return true;
            case NMS:
                handleMenuStatus(value);
                return true;
            case NPB:
                handleButtons(text);
                return true;
            default:
                return false;
        }
    }

    /**
     * NST: p play state, r repeat, s shuffle.
     */
    private void handlePlayStatus(String text) {
        // A status shorter than the three characters is ignored and nothing changes.
        if (text.length() < 3) {
            return;
        }
        // The received state is kept even when it is held back below.
        state = PlayState.fromCode(text.charAt(0));
        RepeatMode newRepeat = RepeatMode.fromCode(text.charAt(1));
        ShuffleMode newShuffle = ShuffleMode.fromCode(text.charAt(2));
        // Listeners hear repeat and shuffle only when one of them really changes.
        if (newRepeat != repeatMode || newShuffle != shuffleMode) {
            repeatMode = newRepeat;
            shuffleMode = newShuffle;
            for (PlaybackListener listener : listeners.snapshot()) {
                listener.onRepeatShuffleChanged();
            }
        }
        // Example: PLAY is shown and STOP arrives; the timer is started and nothing is applied. A
        // second STOP while the timer runs does not restart it. If STOP is already shown, a STOP
        // falls through and is then dropped as locked.
        if (state == PlayState.STOP && playState != PlayState.STOP) {
            // a stop between two tracks is shown only if it lasts
            if (stopTimer == null) {
                stopTimer = RepeatingTimer.create(new StopCheckTask(this), true);
                stopTimer.start(false, 1000);
            }
            return;
        }
        // Any state other than a pending stop cancels the wait; STOP then PLAY between tracks
        // cancels the timer, and PLAY equals the shown PLAY, so no listener is called.
        checkProgress();
        if (!isTransitionLocked(state)) {
            applyTransition(state);
        }
    }

    /**
     * Ends the wait for a stop to last.
     */
    void checkProgress() {
        if (stopTimer != null) {
            stopTimer.cancel();
            stopTimer = null;
        }
    }

    /**
     * Locked when the state is already shown, so onPlayStateChanged fires only on real changes.
     */
    boolean isTransitionLocked(PlayState newState) {
        return newState == playState;
    }

    void applyTransition(PlayState newState) {
        // The shown state must be set before the listeners run so that getPlayState inside a
        // callback returns the new state.
        playState = newState;
        for (PlaybackListener listener : listeners.snapshot()) {
            listener.onPlayStateChanged(newState);
        }
    }

    /**
     * Clears the information of the stopped track.
     */
    void handleStop() {
        // Track number and count are kept; the text, times and formats are reset and one
        // CONTENT_CHANGE covers them all.
        title = "";
        artist = "";
        album = "";
        elapsedTime = -1;
        duration = -1;
        fileFormats = new ArrayList<String>();
        jacketLoader.reset();
        notifyChanged(ContentField.CONTENT_CHANGE);
    }

    /**
     * NTM: elapsed/total as hh:mm:ss or mm:ss, "--" for unknown parts.
     */
    private void handleTime(String text) {
        // Example: "01:02:03/04:05:06" gives 3723 elapsed and 14706 total; "--:--/03:00" gives -1
        // elapsed and 180 total.
        String[] parts = text.split("/");
        int newElapsed = parseTime(parts[0]);
        int newDuration = parts.length > 1 ? parseTime(parts[1]) : -1;
        // DURATION is sent only when the total changes, TIME after every message.
        if (newDuration != duration) {
            duration = newDuration;
            notifyChanged(ContentField.DURATION);
        }
        elapsedTime = newElapsed;
        notifyChanged(ContentField.TIME);
    }

    /**
     * Parts are combined in base 60: "1:02:03" gives ((1*60)+2)*60+3 = 3723. Any part that is not
     * a number, such as "--" or an empty string, makes the whole time -1.
     */
    private static int parseTime(String text) {
        int seconds = 0;
        for (String part : text.split(":")) {
            try {
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            } catch (NumberFormatException ex) {
                return -1;
            }
        }
        return seconds;
    }

    /**
     * NTR: cccc/tttt current track / number of tracks.
     */
    private void handleTrack(String text) {
        String[] parts = text.split("/");
        // Text without exactly two parts is ignored; "0003/0012" gives track 3 of 12.
        if (parts.length == 2) {
            int newTrack = parseTrack(parts[0]);
            int newCount = parseTrack(parts[1]);
            if (newTrack != track || newCount != trackCount) {
                // another track: the views clear the last one's information until the new one's comes
                track = newTrack;
                trackCount = newCount;
                notifyChanged(ContentField.CONTENT_CHANGE);
            }
        }
    }

    private static int parseTrack(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /**
     * NMS: m track menu, aa bb menu button icons, s seek, t time display, ii service icon.
     */
    private void handleMenuStatus(ResponseValue value) {
        String text = value.toString();
        // Needs nine characters: m at index 0, aa at 1-2, bb at 3-4, s at 5, t at 6, ii at 7-8.
        if (text.length() < 9) {
            return;
        }
        trackMenu = text.charAt(0) == 'M';
        try {
            // Reads the two characters from index 1; a value that fails to decode leaves the
            // button without an icon.
            menu1Rating = RatingKind.fromCode(value.decodeUnsigned(1, 2));
        } catch (CharConversionException ex) {
            menu1Rating = RatingKind.NONE;
        }
        try {
            menu2Rating = RatingKind.fromCode(value.decodeUnsigned(3, 2));
        } catch (CharConversionException ex) {
            menu2Rating = RatingKind.NONE;
        }
        seekSupport = text.charAt(5) == 'S' ? SeekSupport.POSSIBLE : SeekSupport.IMPOSSIBLE;
        // '1' shows elapsed and total time, '2' elapsed time only; any other character hides the
        // time.
        switch (text.charAt(6)) {
            case '1':
                timeDisplayMode = TimeDisplayMode.ELLAPSE_TOTAL;
                break;
            case '2':
                timeDisplayMode = TimeDisplayMode.ELLAPSE;
                break;
            default:
                timeDisplayMode = TimeDisplayMode.NONE;
                break;
        }
        Integer newService;
        try {
            newService = value.decodeUnsigned(7, 2);
        } catch (CharConversionException ex) {
            newService = null;
        }
        // Example: null to null or 5 to 5 is no change; null to 5 or 5 to null is a change.
        boolean iconChanged = newService == null ? serviceCode != null : !newService.equals(serviceCode);
        serviceCode = newService;
        // Seek capability and menu status are sent after every NMS, the icon only when the service
        // changed.
        notifyChanged(ContentField.SEEK_CAPABILITY);
        notifyChanged(ContentField.MENU_STATUS);
        if (iconChanged) {
            notifyChanged(ContentField.ICON);
        }
    }

    /**
     * NPB: one digit per {@link ControlButton}: 1 enabled, 2 disabled, 0 hidden.
     */
    private void handleButtons(String text) {
        ControlButton[] all = ControlButton.values();
        // Stops at the shorter of the five buttons and the text: "12" enables PLAYPAUSE, disables
        // TRACK_PREVIOUS and leaves the rest as they were. Any digit other than 1 or 2 hides the
        // button.
        for (int i = 0; i < all.length && i < text.length(); i++) {
            switch (text.charAt(i)) {
                case '1':
                    buttons.put(all[i], FeatureState.ENABLE);
                    break;
                case '2':
                    buttons.put(all[i], FeatureState.DISABLE);
                    break;
                default:
                    buttons.put(all[i], FeatureState.HIDDEN);
                    break;
            }
        }
        // Set once and never cleared, so the button getters are trusted from the first NPB on.
        buttonStatus = true;
        notifyChanged(ContentField.PLAYBACK_BUTTON_STATUS);
    }

    /**
     * Keeps the service's title, which names the casting app on Google Cast and Alexa.
     */
    void setServiceTitle(ServiceType service, String serviceTitle) {
        // Titles of other services are ignored; because of the order of the checks, serviceTitle
        // is compared only for Google Cast and Alexa and must not be null for them.
        if ((service == ServiceType.GOOGLE_CAST || service == ServiceType.ALEXA) && !serviceTitle.equals(castAppName)) {
            castAppName = serviceTitle;
            notifyChanged(ContentField.CAST_APP_NAME);
        }
    }

    @Override
    public void onBitmap(Bitmap bmp) {
        // Called when the jacket loader has an image; the image is kept and listeners get
        // JACKET_IMAGE.
        jacketImage = bmp;
        notifyChanged(ContentField.JACKET_IMAGE);
    }

    public PlayState getPlayState() {
        return playState;
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public ShuffleMode getShuffleMode() {
        return shuffleMode;
    }

    public SeekSupport getSeekSupport() {
        return seekSupport;
    }

    public TimeDisplayMode getTimeDisplayMode() {
        return timeDisplayMode;
    }

    public RatingKind getMenu1Rating() {
        return menu1Rating;
    }

    public RatingKind getMenu2Rating() {
        return menu2Rating;
    }

    public boolean hasTrackMenu() {
        return trackMenu;
    }

    /**
     * @return the service id of the service icon (NMS), null before it is known
     */
    public Integer getServiceCode() {
        return serviceCode;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getCastAppName() {
        return castAppName;
    }

    public List<String> getFileFormats() {
        return fileFormats;
    }

    public Bitmap getJacketImage() {
        return jacketImage;
    }

    public boolean hasContent() {
        // Any one of the texts or a jacket image counts as content.
        return title.length() != 0 || artist.length() != 0 || album.length() != 0 || jacketImage != null;
    }

    public boolean hasElapsedTime() {
        return elapsedTime >= 0;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public String getElapsedTimeText() {
        return formatTime(elapsedTime);
    }

    public boolean hasDuration() {
        // A zero duration counts as none, while a zero elapsed time is a known time.
        return duration > 0;
    }

    public int getDuration() {
        return duration;
    }

    public String getDurationText() {
        return formatTime(duration);
    }

    /**
     * Example: 3725 gives "1:02:05", 125 gives "2:05", and -1 gives "--:--". Locale.US keeps the
     * digits ASCII.
     */
    public String formatTime(int seconds) {
        if (seconds < 0) {
            return "--:--";
        }
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public boolean hasNext() {
        // Without a known count there is always a next track; at track 12 of 12 there is none.
        return trackCount < 0 || track < trackCount;
    }

    public boolean hasPrevious() {
        // False only when the count is 0; an unknown count of -1 allows it.
        return trackCount != 0;
    }

    public boolean hasButtonStatus() {
        return buttonStatus;
    }

    public boolean isButtonVisible(ControlButton button) {
        return buttons.get(button) != FeatureState.HIDDEN;
    }

    public boolean isButtonEnabled(ControlButton button) {
        return buttons.get(button) == FeatureState.ENABLE;
    }

    /**
     * @return false when the track has ended and the player waits
     */
    public boolean isControllable() {
        // Uses the shown state, so an EOF that has not been applied yet does not block control.
        return playState != PlayState.EOF;
    }

    /**
     * @return true if the stream can be paused, searched and sought (it has a time line)
     */
    public boolean canPause() {
        // Pausing and fast search both follow the seek flag of the last NMS.
        return seekSupport == SeekSupport.POSSIBLE;
    }

    public boolean canFastSearch() {
        return seekSupport == SeekSupport.POSSIBLE;
    }

    private void sendOperation(String operation) {
        // Every transport operation goes as the value of an NTC command; its effect comes back as
        // NST or other messages.
        controller.sendCommandWithValue(MessageType.NTC, operation);
    }

    public void play() {
        sendOperation("PLAY");
    }

    public void pause() {
        sendOperation("PAUSE");
    }

    public void stop() {
        sendOperation("STOP");
    }

    public void trackNext() {
        sendOperation("TRUP");
    }

    public void trackPrevious() {
        sendOperation("TRDN");
    }

    public void fastForward() {
        sendOperation("FF");
    }

    public void fastRewind() {
        sendOperation("REW");
    }

    /**
     * Ends a fast search and plays on.
     */
    public void stopFastSearch() {
        // Sends the same PLAY as play().
        sendOperation("PLAY");
    }

    /** Menu button 1 (like, love...). */
    public void primaryAction() {
        sendOperation("F1");
    }

    /** Menu button 2 (don't like, ban...). */
    public void secondaryAction() {
        sendOperation("F2");
    }

    /** The next repeat mode (NST tells the new one). */
    public void toggleRepeat() {
        // Each call steps to the next mode; getRepeatMode changes only when the following NST
        // arrives.
        sendOperation("REPEAT");
    }

    /** The next shuffle mode. */
    public void toggleShuffle() {
        sendOperation("RANDOM");
    }

    /** The track menu. */
    public void showMenu() {
        sendOperation("MENU");
    }

    /**
     * Jumps to a time of the track (NTS).
     */
    public void seekTo(int seconds) {
        // Example: 3725 is sent as "01:02:05". Hours are not limited to two digits.
        controller.sendCommandWithValue(MessageType.NTS, String.format(Locale.US, "%02d:%02d:%02d",
                seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
