/*
 * Holds per-speaker trim levels and channel mutes for a zone, keeping the user's edits apart from
 * the receiver's reports. An edit changes currentLevels or pendingMutes, sends the whole set
 * through the host as a TCL or CMT pair, notifies the zone, and restarts a timer. While that timer
 * exists, parsed reports only update reportedLevels or mutedChannels, so they cannot overwrite an
 * edit in flight; otherwise reports apply directly. The zone is held weakly and must still be
 * alive whenever a send or notification happens.
 */
package com.obmelio.jp.newremote.channellevel;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout.SpeakerPosition;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.jp.newremote.util.RepeatingTimer;

import java.io.CharConversionException;
import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.Locale;

public class ChannelLevel {

    public enum MuteState {
        ALL_MUTE_ON, PARCIAL_MUTE_ON, ALL_MUTE_OFF
    }

    /**
     * Mute set last reported by the receiver; isMuted and getMuteState read pendingMutes instead.
     */
    EnumSet<SpeakerLayout.SpeakerPosition> mutedChannels;

    /**
     * Non-null once a mute edit was sent; parseMutes then leaves pendingMutes alone.
     */
    RepeatingTimer muteTask;

    /**
     * Same role as muteTask but for levels: while it is set, parseLevels records reports instead
     * of applying them.
     */
    RepeatingTimer levelTask;

    /**
     * Levels last parsed from the receiver, indexed by SpeakerPosition code 0 to 12.
     */
    int[] reportedLevels = new int[13];

    /**
     * Last-sent (current) levels. The values this class returns.
     */
    private int[] currentLevels = new int[13];

    final Object lock = new Object();

    /**
     * Mute set the user has asked for; this is what sendMutes transmits.
     */
    private EnumSet<SpeakerLayout.SpeakerPosition> pendingMutes;

    private WeakReference<Zone> owner;

    public class LevelRange {
        private final int minLevel;

        private final int maxLevel;

        LevelRange(int minLevel, int maxLevel) {
            this.minLevel = minLevel;
            this.maxLevel = maxLevel;
        }

        public int getMaxLevel() {
            return maxLevel;
        }

        public int getMinLevel() {
            return minLevel;
        }
    }

    public ChannelLevel(Zone receiver) {
        owner = new WeakReference<Zone>(receiver);

        for (int i = 0; i < 13; ++i) {
            reportedLevels[i] = 0;
            currentLevels[i] = 0;
        }
        mutedChannels = EnumSet.noneOf(SpeakerPosition.class);
        pendingMutes = EnumSet.noneOf(SpeakerPosition.class);
    }

    public int getLevel(SpeakerPosition channel) {
        return currentLevels[channel.getCode()];
    }

    /**
     * Clamps first, then sends only if the stored value actually changes. For example, setting
     * SUBWOOFER1 to -40 stores -30, and repeating that call sends nothing.
     */
    public void setLevel(SpeakerPosition channel, int level) {
        level = clampLevel(channel, level);
        if (currentLevels[channel.getCode()] != level) {
            currentLevels[channel.getCode()] = level;
            sendLevels();
        }
    }

    /**
     * Divides the stored level by two, so -7 prints as "-3.5" and 24 as "+12.0". The decimal
     * separator follows the default locale.
     */
    public String formatLevel(SpeakerPosition channel) {
        // 1 decimal place. the +
        // sign is necessary.
        return String.format(Locale.getDefault(), "%+.1f", getLevel(channel) / 2d);
    }

    /**
     * Subwoofers span -30 to 24 and every other channel -24 to 24; a new LevelRange is built on
     * each call.
     */
    public LevelRange getRange(SpeakerPosition channel) {
        switch (channel) {
            case SUBWOOFER1:
            case SUBWOOFER2:
                return new LevelRange(-30, 24);
            default:
                return new LevelRange(-24, 24);
        }
    }

    private int clampLevel(SpeakerPosition channel, int level) {
        LevelRange range = getRange(channel);
        if (level >= range.getMaxLevel()) {
            level = range.getMaxLevel();
        }
        if (level <= range.getMinLevel()) {
            level = range.getMinLevel();
        }
        return level;

    }

    public void increaseLevels(EnumSet<SpeakerPosition> channels) {
        adjustLevels(1, channels);
    }

    public void decreaseLevels(EnumSet<SpeakerPosition> channels) {
        adjustLevels(-1, channels);
    }

    /**
     * Walks codes 0 to 12, moves each selected channel one step and clamps it. A channel already
     * at its limit, such as a front speaker at 24 being raised, stays as it is. The send happens
     * once, and only if some channel moved.
     */
    private void adjustLevels(int direction, EnumSet<SpeakerPosition> channels) {
        boolean needsRefresh = false;

        for (int channelIdx = 0; channelIdx < 13; ++channelIdx) {
            SpeakerPosition channel = SpeakerPosition.fromCode(channelIdx);
            if (channels.contains(channel)) {
                int level = currentLevels[channelIdx] + direction;
                level = clampLevel(channel, level);

                // store the adjusted level for the selected channel.
                if (level != currentLevels[channelIdx]) {
                    needsRefresh = true;
                    currentLevels[channelIdx] = level;
                }
            }
        }
        if (needsRefresh) {
            sendLevels();
        }
    }

    /**
     * Concatenates every channel's formatted level in code order, so one edit always retransmits
     * all 13 values.
     */
    private void sendLevels() {
        String valueString = "";
        for (int i = 0; i < 13; ++i) {
            valueString += ResponseValue.format(currentLevels[i], 2);
        }
        owner.get().getHost().sendCommandPair(MessageType.TCL, MessageType.TCL, valueString);
        owner.get().notifyChangeFor(RemoteController.Change.TEMP_CH_LEVEL, com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN);
        // Cancelling the old timer before creating a new one keeps a single pending task, so each
        // edit starts a fresh timer with 3000.
        if (levelTask != null) {
            levelTask.cancel();
        }
        levelTask = RepeatingTimer.create(new ScheduledApplyTask(this), true);
        levelTask.start(false, 3000);
    }

    /**
     * Overwrites both currentLevels and reportedLevels with the given 13 values, notifying only if
     * some current value differed.
     */
    void applyLevels(int[] levels) {
        boolean changed = false;
        for (int i = 0; i < 13; ++i) {
            if (levels[i] != currentLevels[i]) {
                changed = true;
            }
            reportedLevels[i] = currentLevels[i] = levels[i];
        }
        if (changed) {
            owner.get().notifyChangeFor(RemoteController.Change.TEMP_CH_LEVEL, com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN);
        }
    }

    /**
     * Emits one flag per SpeakerPosition constant in declaration order, built from pendingMutes.
     */
    private void sendMutes() {
        String valueString = "";
        for (SpeakerPosition channel : SpeakerPosition.values()) {
            valueString += ResponseValue.fromBoolean(pendingMutes.contains(channel));
        }
        owner.get().getHost().sendCommandPair(MessageType.CMT, MessageType.CMT, valueString);
        owner.get().notifyChangeFor(RemoteController.Change.CH_MUTE, com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN);
        if (muteTask != null) {
            muteTask.cancel();
        }
        muteTask = RepeatingTimer.create(new ScheduledSendTask(this), true);
        muteTask.start(false, 3000);
    }

    /**
     * Stores copies so later changes to the caller's set do not leak in, and resets pendingMutes
     * to the reported state.
     */
    void setMutedChannels(EnumSet<SpeakerPosition> newState) {
        if (!mutedChannels.equals(newState)) {
            mutedChannels = newState.clone();
            pendingMutes = newState.clone();
            owner.get().notifyChangeFor(RemoteController.Change.CH_MUTE, com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN);
        }
    }

    /**
     * isDifferent starts as "currently muted" and is flipped when enabling, so in both branches it
     * means the request changes the set. For example, enabling an already muted channel sends
     * nothing.
     */
    public void setMute(SpeakerPosition channel, boolean enable) {
        boolean isDifferent = pendingMutes.contains(channel);
        if (enable) {
            isDifferent = !isDifferent;
            if (isDifferent) {
                pendingMutes.add(channel);
            }
        } else if (isDifferent) {
            pendingMutes.remove(channel);
        }
        if (isDifferent) {
            sendMutes();
        }
    }

    /**
     * Works on the intersection of pendingMutes and the requested channels. Enabling sends unless
     * every requested channel is already muted; disabling sends if any of them is. With SUBWOOFER1
     * muted, enabling {SUBWOOFER1, SUBWOOFER2} adds SUBWOOFER2 and sends once.
     */
    public void setMutes(boolean enable, EnumSet<SpeakerPosition> channels) {
        EnumSet<SpeakerPosition> activeChannels = pendingMutes.clone();
        activeChannels.retainAll(channels);

        boolean updateNeeded = false;

        if (enable) {
            updateNeeded = !activeChannels.equals(channels);
            if (updateNeeded) {
                pendingMutes.addAll(channels);
            }
        } else {
            updateNeeded = !activeChannels.isEmpty();
            if (updateNeeded) {
                pendingMutes.removeAll(channels);
            }
        }

        if (updateNeeded) {
            sendMutes();
        }
    }

    public boolean isMuted(SpeakerPosition channel) {
        return pendingMutes.contains(channel);
    }

    /**
     * Judges only the requested channels against pendingMutes; an empty channel set yields
     * ALL_MUTE_OFF because the intersection is empty.
     */
    public MuteState getMuteState(EnumSet<SpeakerPosition> channels) {
        EnumSet<SpeakerPosition> activeMutes = pendingMutes.clone();
        activeMutes.retainAll(channels);
        if (activeMutes.isEmpty()) {
            return MuteState.ALL_MUTE_OFF;
        }
        if (activeMutes.equals(channels)) {
            return MuteState.ALL_MUTE_ON;
        }
        return MuteState.PARCIAL_MUTE_ON;
    }

    /**
     * Expects 39 characters, three per channel at offset code × 3. Any level outside its range, or
     * an unreadable field, rejects the whole response with no state change.
     */
    public boolean parseLevels(ResponseValue responseValue) {
        if (responseValue.toString().length() != 39) {
            return false;
        }
        try {
            int[] newLevels = new int[13];
            for (int channelIdx = 0; channelIdx < 13; ++channelIdx) {
                int posOfLevel = channelIdx * 3;
                int level = responseValue.readInt(posOfLevel, 3);
                LevelRange range = getRange(SpeakerPosition.fromCode(channelIdx));
                if (level < range.getMinLevel() || level > range.getMaxLevel()) {
                    return false;
                }
                newLevels[channelIdx] = level;

            }
            synchronized (lock) {
                // While a level edit is still timed, only reportedLevels is updated, so the user's
                // values stay in currentLevels.
                if (levelTask == null) {
                    applyLevels(newLevels);
                } else {
                    for (int i = 0; i < 13; ++i) {
                        reportedLevels[i] = newLevels[i];
                    }
                }
            }
            return true;
        } catch (CharConversionException ex) {
        }
        return false;
    }

    /**
     * Expects 26 characters, with a flag at each even offset, channel code × 2.
     */
    public boolean parseMutes(ResponseValue responseValue) {
        if (responseValue.toString().length() != 26) {
            return false;
        }

        try {
            EnumSet<SpeakerPosition> positions = EnumSet.noneOf(SpeakerPosition.class);
            for (int i = 0; i < 13; ++i) {
                int posOfFlag = i * 2;
                if (responseValue.readFlag(posOfFlag)) {
                    positions.add(SpeakerPosition.fromCode(i));
                }
            }
            synchronized (lock) {
                // With no mute timer set, the report also becomes the new pending set. Otherwise
                // only mutedChannels is replaced, with no copy and no notification.
                if (muteTask == null) {
                    setMutedChannels(positions);
                } else {
                    mutedChannels = positions;
                }
            }
            return true;
        } catch (CharConversionException ex) {
        }
        return false;
    }

}
