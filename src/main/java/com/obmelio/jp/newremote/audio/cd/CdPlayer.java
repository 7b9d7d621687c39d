/*
 * Mirrors the state of a receiver's CD player and sends its key commands through a
 * RemoteController. activate queries the disc type, status, track, folder and time. handleMessage
 * takes each reply of those five types, parses it into the fields and tells listeners through the
 * inner Notifier. The key methods only send CCD commands and never change fields themselves, so
 * the getters change only once the receiver's reply reaches handleMessage. Listeners are added and
 * removed through the same Notifier.
 */
package com.obmelio.jp.newremote.audio.cd;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.util.ListenerSet;

import java.io.CharConversionException;

/**
 * The receiver's built-in CD player: keeps its state from the status messages
 * (CST play/repeat/random, CTM time, CTS track, CFS folder, DST disc) and sends its keys (CCD).
 */
public class CdPlayer {

    /**
     * Play state parsed from the first character of a CST value; it is UNKNOWN both before any
     * status arrives and for an unrecognized character.
     */
    public enum CdPlayState {
        CD_PLAYER_UNKNOWN,
        CD_PLAYER_NODISK,
        CD_PLAYER_STOP,
        CD_PLAYER_PLAY,
        CD_PLAYER_PAUSE,
        CD_PLAYER_FF,
        CD_PLAYER_FR
    }

    /**
     * Set from the DST number: 0 is NONE, 1 is AUDIO and any other number is MP3. It stays UNKNOWN
     * until a DST arrives, or returns to UNKNOWN when a DST value fails to parse.
     */
    public enum DiscType {
        CD_DISC_UNKNOWN,
        CD_DISC_NONE,
        CD_DISC_AUDIO,
        CD_DISC_MP3
    }

    public enum RepeatState {
        CD_PLAYER_REPEAT_OFF,
        CD_PLAYER_REPEAT_SINGLE,
        CD_PLAYER_REPEAT_ALL
    }

    public enum ShuffleState {
        CD_PLAYER_RANDOM_OFF,
        CD_PLAYER_RANDOM_ON
    }

    /**
     * Each callback receives the player itself, so a listener reads the new value through the
     * getters. Track changes are also reported for CFS and DST, not only for CTS.
     */
    public interface CdPlayerListener {
        void onPlayStateChanged(CdPlayer player);

        void onRepeatChanged(CdPlayer player);

        void onShuffleChanged(CdPlayer player);

        void onDiscStateChanged(CdPlayer player);

        void onTrackChanged(CdPlayer player);

        void onPositionChanged(CdPlayer player);
    }

    private final RemoteController remote;
    private final Notifier notifier = new Notifier();
    /**
     * These fields keep the receiver's last reported state; until replies arrive the player
     * reports UNKNOWN states, OFF modes and zero numbers.
     */
    private CdPlayState playState = CdPlayState.CD_PLAYER_UNKNOWN;
    private DiscType discType = DiscType.CD_DISC_UNKNOWN;
    private RepeatState repeatState = RepeatState.CD_PLAYER_REPEAT_OFF;
    private ShuffleState shuffleState = ShuffleState.CD_PLAYER_RANDOM_OFF;
    private int time;
    private int trackNumber;
    private int folderNumber;

    private CdPlayer(RemoteController remote) {
        this.remote = remote;
    }

    public static CdPlayer create(RemoteController remote) {
        return new CdPlayer(remote);
    }

    /**
     * Asks the receiver for the whole CD state (the CD selector was chosen).
     */
    public void activate() {
        // This only sends the queries; the fields change when each reply is later passed to
        // handleMessage.
        remote.queryCommand(MessageType.DST);
        remote.queryCommand(MessageType.CST);
        remote.queryCommand(MessageType.CTS);
        remote.queryCommand(MessageType.CFS);
        remote.queryCommand(MessageType.CTM);
    }

    public boolean handleMessage(Message message) {
        // The value text is taken for every type, including types this method then rejects with
        // false.
        String text = message.getValue().toString();
        // Returns true for each of the five CD types even when its value fails to parse, and false
        // for every other type.
        switch (message.getType()) {
            case CST:
                onStatus(text);
                return true;

            case CTM:
                onTime(text);
                return true;

            case CTS:
                try {
                    // Parsed as hexadecimal, so "0A" gives track 10; a value that does not parse
                    // leaves the old number and sends no notification.
                    trackNumber = message.getValue().getHexValue();
                    notifier.notifyTrack();
                } catch (CharConversionException ex) {
                }
                return true;

            case CFS:
                try {
                    folderNumber = message.getValue().getHexValue();
                    notifier.notifyTrack();
                } catch (CharConversionException ex) {
                }
                return true;

            case DST:
                try {
                    // Unlike CTS and CFS, a bad value still changes the state (to UNKNOWN), and
                    // both disc and track listeners are told every time, even when nothing
                    // changed.
                    int type = message.getValue().getHexValue();
                    // 00: no disc, 01: audio CD, others: a disc of compressed files (folders and tracks)
                    discType = type == 0 ? DiscType.CD_DISC_NONE : type == 1 ? DiscType.CD_DISC_AUDIO : DiscType.CD_DISC_MP3;
                } catch (CharConversionException ex) {
                    discType = DiscType.CD_DISC_UNKNOWN;
                }
                notifier.notifyDisc();
                notifier.notifyTrack();
                return true;

            default:
                return false;
        }
    }

    // "prs": p = play status (S stop, P play, p pause, F FF, R REW, - no disc),
    // r = repeat (- off, 1 one track, R all), s = random (- off, S on)
    private void onStatus(String text) {
        // A value shorter than three characters is ignored whole, leaving all three states as they
        // were.
        if (text.length() < 3) {
            return;
        }
        CdPlayState play;
        switch (text.charAt(0)) {
            case 'S':
                play = CdPlayState.CD_PLAYER_STOP;
                break;
            case 'P':
                play = CdPlayState.CD_PLAYER_PLAY;
                break;
            case 'p':
                play = CdPlayState.CD_PLAYER_PAUSE;
                break;
            case 'F':
                play = CdPlayState.CD_PLAYER_FF;
                break;
            case 'R':
                play = CdPlayState.CD_PLAYER_FR;
                break;
            case '-':
                play = CdPlayState.CD_PLAYER_NODISK;
                break;
            default:
                play = CdPlayState.CD_PLAYER_UNKNOWN;
                break;
        }
        RepeatState repeat;
        switch (text.charAt(1)) {
            case '1':
                repeat = RepeatState.CD_PLAYER_REPEAT_SINGLE;
                break;
            case 'R':
                repeat = RepeatState.CD_PLAYER_REPEAT_ALL;
                break;
            default:
                repeat = RepeatState.CD_PLAYER_REPEAT_OFF;
                break;
        }
        ShuffleState shuffle = text.charAt(2) == 'S' ? ShuffleState.CD_PLAYER_RANDOM_ON : ShuffleState.CD_PLAYER_RANDOM_OFF;

        // Example "P1S" gives PLAY, REPEAT_SINGLE and RANDOM_ON. Each listener callback fires only
        // for a state that differs from the stored one, so a repeated identical status sends
        // nothing.
        if (play != playState) {
            playState = play;
            notifier.notifyPlayState();
        }
        if (repeat != repeatState) {
            repeatState = repeat;
            notifier.notifyRepeat();
        }
        if (shuffle != shuffleState) {
            shuffleState = shuffle;
            notifier.notifyShuffle();
        }
    }

    // "mm:ss/mm:ss": elapsed time / track length
    private void onTime(String text) {
        // Example "03:25/04:10": the part before '/' is "03:25", giving 3 * 60 + 25 = 205 seconds;
        // the track length after '/' is discarded.
        int seconds = 0;
        int slash = text.indexOf('/');
        String elapsed = slash >= 0 ? text.substring(0, slash) : text;
        int colon = elapsed.indexOf(':');
        // No colon, a leading colon or a non-numeric part yields 0 instead of keeping the previous
        // time.
        if (colon > 0) {
            try {
                seconds = Integer.parseInt(elapsed.substring(0, colon).trim()) * 60
                        + Integer.parseInt(elapsed.substring(colon + 1).trim());
            } catch (NumberFormatException ex) {
                seconds = 0;
            }
        }
        // Position listeners are told on every CTM, even when the time is unchanged.
        time = seconds;
        notifier.notifyPosition();
    }

    public void addListener(CdPlayerListener listener) {
        notifier.add(listener);
    }

    public void removeListener(CdPlayerListener listener) {
        notifier.remove(listener);
    }

    public CdPlayState getPlayState() {
        return playState;
    }

    public DiscType getDiscType() {
        return discType;
    }

    public RepeatState getRepeatState() {
        return repeatState;
    }

    public ShuffleState getShuffleState() {
        return shuffleState;
    }

    /** elapsed time of the track in seconds */
    public int getTime() {
        return time;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public int getFolderNumber() {
        return folderNumber;
    }

    /**
     * Key methods only send a CCD command; the player's fields stay as they are until the
     * receiver's next status reaches handleMessage.
     */
    public void play() {
        remote.sendCommandWithValue(MessageType.CCD, "PLAY");
    }

    public void pause() {
        remote.sendCommandWithValue(MessageType.CCD, "PAUSE");
    }

    public void stop() {
        remote.sendCommandWithValue(MessageType.CCD, "STOP");
    }

    public void nextTrack() {
        remote.sendCommandWithValue(MessageType.CCD, "SKIP.F");
    }

    public void previousTrack() {
        remote.sendCommandWithValue(MessageType.CCD, "SKIP.R");
    }

    public void startFastForward() {
        remote.sendCommandWithValue(MessageType.CCD, "FF");
    }

    public void startRewind() {
        remote.sendCommandWithValue(MessageType.CCD, "REW");
    }

    /**
     * Sends one toggle key; the resulting repeat state is known only from the next CST value.
     */
    public void toggleRepeat() {
        remote.sendCommandWithValue(MessageType.CCD, "REPEAT");
    }

    public void toggleShuffle() {
        remote.sendCommandWithValue(MessageType.CCD, "RANDOM");
    }

    public void openDisc() {
        remote.sendCommandWithValue(MessageType.CCD, "OP/CL");
    }

    /**
     * Each notify method calls one callback on every listener from snapshot(), passing the outer
     * player.
     */
    private class Notifier extends ListenerSet<CdPlayerListener> {
        void notifyPlayState() {
            for (CdPlayerListener item : snapshot()) {
                item.onPlayStateChanged(CdPlayer.this);
            }
        }

        void notifyRepeat() {
            for (CdPlayerListener item : snapshot()) {
                item.onRepeatChanged(CdPlayer.this);
            }
        }

        void notifyShuffle() {
            for (CdPlayerListener item : snapshot()) {
                item.onShuffleChanged(CdPlayer.this);
            }
        }

        void notifyDisc() {
            for (CdPlayerListener item : snapshot()) {
                item.onDiscStateChanged(CdPlayer.this);
            }
        }

        void notifyTrack() {
            for (CdPlayerListener item : snapshot()) {
                item.onTrackChanged(CdPlayer.this);
            }
        }

        void notifyPosition() {
            for (CdPlayerListener item : snapshot()) {
                item.onPositionChanged(CdPlayer.this);
            }
        }
    }
}
