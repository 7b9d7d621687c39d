/*
 * Keeps nine EQ band levels, sends them to the device, and merges them with the levels the device
 * reports. setLevel, reset and loadLevels write lastLevels and then call scheduleSend.
 * scheduleSend sends all nine values as one ACE command, notifies the zone, and restarts a timer
 * with 3000. While that timer is pending, parseLevels stores reported values only in levels, so
 * they do not replace the values being edited. When LevelSendTask fires, it clears pendingTask and
 * applies those stored values. lock guards this hand-off between the parse path and the timer
 * callback.
 */
package com.obmelio.jp.newremote.channellevel;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.jp.newremote.util.RepeatingTimer;

import java.io.CharConversionException;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 全チャンネルEQの調整
 */
public class ChannelLevelController {
    /**
     * Band centre frequencies by index. formatBand turns 63 into "63" and 16000 into "16k".
     */
    static final int[] bandFrequencies = {63, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

    /**
     * Non-null only while a send's hold-off timer runs. parseLevels reads it and LevelSendTask
     * clears it, both under lock.
     */
    RepeatingTimer pendingTask;

    /**
     * Levels most recently reported by the device, waiting for LevelSendTask to apply them.
     */
    int[] levels = new int[9];
    /**
     * Levels shown to the user and sent to the device. getLevel and scheduleSend read these.
     */
    private int[] lastLevels = new int[9];

    final Object lock = new Object();

    private WeakReference<Zone> view;

    public ChannelLevelController(Zone host) {
        view = new WeakReference<>(host);

        for (int i = 0; i < 9; i++) {
            levels[i] = lastLevels[i] = 0;
        }
    }

    /**
     * Copies newValues into both arrays and notifies the zone only when some band differs from
     * lastLevels. Reads exactly the first nine entries.
     */
    void applyLevels(int[] newValues) {
        boolean changed = false;

        for (int i = 0; i < 9; i++) {
            if (newValues[i] != lastLevels[i]) {
                changed = true;
            }
            levels[i] = lastLevels[i] = newValues[i];
        }

        if (changed) {
            view.get().notifyChangeFor(RemoteController.Change.ALL_CH_EQ, com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN);
        }
    }

    /**
     * 設定変更をデバイスに送信する
     */
    private void scheduleSend() {
        // デバイスに送信
        String command = "";
        for (int i = 0; i < 9; i++) {
            // Concatenates the nine levels in band order, each encoded by encodeSigned with width
            // 2.
            command += ResponseValue.encodeSigned(lastLevels[i], 2);
        }
        view.get().getHost().sendCommandPair(MessageType.ACE, MessageType.ACE, command);

        view.get().notifyChangeFor(RemoteController.Change.ALL_CH_EQ, com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN);

        // Cancelling the earlier timer restarts the hold-off, so during a burst of edits device
        // reports stay deferred until 3000 after the last send.
        if (pendingTask != null) {
            pendingTask.cancel();
        }
        pendingTask = RepeatingTimer.create(new LevelSendTask(this), true);
        pendingTask.start(false, 3000);
    }

    /**
     * Bands outside 0–8 give an empty string.
     */
    public String formatBand(int band) {
        if (band >= 0 && band < 9) {
            int freq = bandFrequencies[band];
            if (freq < 1000) {
                return String.format(Locale.getDefault(), "%d", freq);
            } else {
                return String.format(Locale.getDefault(), "%dk", freq / 1000);
            }
        }

        return "";
    }

    /**
     * デバイスからレベルを読み出して表示更新をかける
     */
    public void loadLevels() {
        // Takes the first nine values the host holds for all-channel EQ.
        int[] levels = view.get().getHost().getAllChannelEq();

        for (int i = 0; i < 9; i++) {
            lastLevels[i] = levels[i];
        }

        // Resends the loaded values, which also starts the hold-off.
        scheduleSend();
    }

    public void setLevel(int value, int band) {
        if (band < 0 || band >= 9) return;

        // Accepts only -24 to 24. Out-of-range and unchanged values return without sending
        // anything.
        if (value < -24 || 24 < value) return;

        if (value == lastLevels[band]) return;
        lastLevels[band] = value;

        scheduleSend();
    }

    /**
     * デバイスから受け取った応答からレベルを取得し、表示更新をかける
     * @param response デバイスからの応答
     * @return 引数が正常
     */
    public boolean parseLevels(ResponseValue response) {
        //「ACE」として有効か確認
        if (response.toString().length() != 27) return false;

        // Each band takes three characters of the 27, so band 2 decodes from offset 6.
        try {
            int[] levels = new int[9];

            //Int配列に変換
            for (int i = 0; i < 9; i++) {
                int value = response.decodeSigned(i * 3, 3);

                // One out-of-range band rejects the whole report and leaves both arrays as they
                // were.
                if (value < -24 || 24 < value) return false;

                levels[i] = value;
            }

            synchronized (lock) {
                // もし送信処理中なら受信値を上書きしない
                if (pendingTask == null) {
                    applyLevels(levels);
                } else {
                    // While a send is pending, only levels is updated, and LevelSendTask applies
                    // it later.
                    for (int i = 0; i < 9; i++) {
                        this.levels[i] = levels[i];
                    }
                }
            }

            return true;
        } catch (CharConversionException e) {
            // A decode failure rejects the report without changing state.
            return false;
        }
    }

    /**
     * An index outside 0–8 returns 0 instead of failing.
     */
    public int getLevel(int index) {
        if (index >= 0 && index < 9) {
            return lastLevels[index];
        } else {
            return 0;
        }
    }

    /**
     * 変更したEQ設定をリセットし、設定変更をデバイスに送信する
     */
    public void reset() {
        for (int i = 0; i < 9; i++) {
            lastLevels[i] = 0;
        }

        scheduleSend();
    }

    /**
     * レベル値を文字列に変換する
     */
    public String formatLevel(int value) {
        // Levels are half steps: 5 gives "+2.5" and -24 gives "-12.0". The default locale picks
        // the decimal separator.
        return String.format(Locale.getDefault(), "%+.1f", value / 2.0);
    }

    public void sendToDevice() {
        // Hands lastLevels to the host's saveAllChannelEq, with no ACE command or timer.
        view.get().getHost().saveAllChannelEq(lastLevels);
    }
}
