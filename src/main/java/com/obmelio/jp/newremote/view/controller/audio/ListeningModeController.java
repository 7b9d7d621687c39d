/*
 * Shows the current listening mode of the main zone and up to four mode shortcut buttons.
 * createView decides visibility: only a main zone with audio features gets its AudioSettings
 * stored in mainDevice and its buttons bound, while other zones hide the row. While attached, the
 * view listens to the zone and refreshes the label when the listening-mode display name changes.
 * When no name is available yet, a one-shot retry is scheduled one second later, and repeated
 * misses switch the label to a no-audio message.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.SoundModeSetting;
import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.Zone.Listener;
import com.obmelio.jp.newremote.audio.RemoteController.Change;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.pioneer.pioneerremote.R;

public class ListeningModeController extends AudioItemView implements Listener {

    private Zone device;
    private TimerScheduler refreshTimer;
    private TextView modeLabel;
    /**
     * Consecutive refreshes that found no mode name; reset to zero as soon as a name is read.
     */
    private int noAudioCount;
    /**
     * Set only by createView, and null for zones that are not the main zone with audio;
     * onAttached, onDetached and the label refresh all read it.
     */
    AudioSettings mainDevice;
    ListeningModeController(Context activity, Zone device) {
        super(activity);
        this.device = device;
        // The scheduler runs its tasks on a Handler bound to the constructing thread's looper;
        // this class keys them by STAG_CHECK_MODE.
        refreshTimer = new TimerScheduler(new Handler(), 1);
    }

    /**
     * Maps slot index 0 to 3 onto the matching lm button and label; any other index finds no
     * button and the call has no effect. A non-null setting shows the button with its mode code
     * and a click listener bound to that setting, while a null one makes it invisible but keeps
     * its space in the layout.
     */
    private void bindModeButton(View rootView, int index, SoundModeSetting channelInfo) {
        TextView btnLabel = null;
        View btn = null;
        switch (index) {
        case 0:
            btn = rootView.findViewById(R.id.lm1_button);
            btnLabel = (TextView) rootView.findViewById(R.id.lm1_label);
            break;
        case 1:
            btn = rootView.findViewById(R.id.lm2_button);
            btnLabel = (TextView) rootView.findViewById(R.id.lm2_label);
            break;
        case 2:
            btn = rootView.findViewById(R.id.lm3_button);
            btnLabel = (TextView) rootView.findViewById(R.id.lm3_label);
            break;
        case 3:
            btn = rootView.findViewById(R.id.lm4_button);
            btnLabel = (TextView) rootView.findViewById(R.id.lm4_label);
            break;
        }
        if (btn != null) {
            if (channelInfo != null) {
                btn.setVisibility(View.VISIBLE);
                btnLabel.setText(channelInfo.getMode().getCode());
                btn.setOnClickListener(new ListeningModeButtonListener(this, channelInfo));
            } else {
                btn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reads channel infos 1 to 4 from the main zone and binds them to slots 0 to 3 in order, so
     * getChannelInfo(1) fills lm1 and getChannelInfo(4) fills lm4; mainDevice must already be set.
     */
    private void bindModeButtons(View rootView) {

        int nextBtnId = 0;

        int loopCount = 4;
        int i = 1;
        while (i <= loopCount) {
            SoundModeSetting channelInfo = mainDevice.getChannelInfo(i);
            if (channelInfo == null) {
                bindModeButton(rootView, nextBtnId, null);
            }
            bindModeButton(rootView, nextBtnId, channelInfo);
            nextBtnId++;
            i++;
        }

    }

    /**
     * Timer tag shared by the retry scheduling, its cancellation on success and stopTimer.
     */
    static final int STAG_CHECK_MODE = 0;
    /**
     * refresh ListeningMode name for current zone..
     */
    private void refreshModeLabel() {
        if (device != null) {
            String title = mainDevice.getListeningModeName();
            if (title != null) {
                // A name arrived, so any pending retry is dropped and the miss count reset before
                // the name is shown in the normal colour.
                refreshTimer.cancel(STAG_CHECK_MODE);
                noAudioCount = 0;
                modeLabel.setText(title);
                modeLabel.setTextColor(ResourceUtils.getColor2(R.color.audio_lstn_mode));
            } else {
                // retry later; after more than 3 misses show the "no audio" text
                refreshTimer.scheduleOnce(STAG_CHECK_MODE, 1000, new ListeningModeRefreshRunnable(this));
                noAudioCount++;
                // Example starting from 0: misses one to three leave the label blank, and the
                // fourth miss makes the count 4 and shows the no-audio text in its own colour.
                if (noAudioCount > 3) {
                    modeLabel.setText(ResourceUtils.getStringById(R.string.lmNoAudio));
                    modeLabel.setTextColor(ResourceUtils.getColor2(R.color.audio_lstn_mode_no_audio));
                } else {
                    modeLabel.setText("");

                }
            }

        }
    }

    @Override
    protected void onAttached(View view) {
        // Registers for zone changes only while the view is attached, relying on createView having
        // assigned mainDevice.
        mainDevice.addListener(this);
    }

    @Override
    protected void onDetached(View view) {
        mainDevice.removeListener(this);
    }

    @Override
    public void onReady(Zone currentZone) {
    }

    @Override
    public void onChanged(Zone currentZone, Change change) {
        // Other change kinds are ignored; a name change goes through the same refresh path,
        // including the retry timer.
        if (change == Change.LISTENING_MODE_DISPLAY_NAME) {
            AudioSettings device = mainDevice;
            if (device != null) {
                refreshModeLabel();
            }
        }
    }

    @Override
    public View createView() {


        View rootView = inflateLayout(R.layout.layout_audio_listening_mode);
        TextView lbl = (TextView) rootView.findViewById(R.id.title_label);
        lbl.setText(getTitle());

        ImageView hintIcon = (ImageView) rootView.findViewById(R.id.hint_icon);
        if (callback != null) {
            hintIcon.setVisibility(View.VISIBLE);
            hintIcon.setOnClickListener(new ToneHintClickListener(this));
        }

        // Zone.MAIN here is the deviceinfo Zone type, compared against the id of the audio Zone
        // passed in; the cast expects a main audio zone to be an AudioSettings.
        if (device.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN && device.getFeatures().isAudio()) {
            mainDevice = (AudioSettings) device;
            rootView.setVisibility(View.VISIBLE);
            modeLabel = (TextView) rootView.findViewById(R.id.lm_label);
            this.bindModeButtons(rootView);
        } else {
            // The row is GONE, so it takes no layout space, and neither the mode label nor the
            // buttons are bound.
            mainDevice = null;
            rootView.setVisibility(View.GONE);
        }

        return rootView;
    }

    void updateLabel() {
        refreshModeLabel();
    }

    /**
     * Cancels a pending label retry; STAG_CHECK_MODE is the only tag this class schedules.
     */
    void stopTimer() {
        refreshTimer.cancel(STAG_CHECK_MODE);
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getStringById(R.string.listeningMode);
    }
}
