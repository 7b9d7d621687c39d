/*
 * Drives a CD transport panel for a zone. It inflates the layout, wires the buttons to the zone's
 * CdPlayer, and mirrors the player's disc, play, repeat and shuffle state into the views through
 * listener callbacks. createView must run before onAttached, which pushes the current state into
 * the views and then registers for updates. onDetached unregisters, cancels timers and sets the
 * detail's power state to false. Holding a skip button runs a small seek state machine that is
 * shared with SeekWaitRunnable.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.cd.CdPlayer;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.pioneer.pioneerremote.R;

public class CdPlayerView extends BaseMainPanel implements CdPlayer.CdPlayerListener {

    /**
     * NONE is idle. The _WAIT states mean a skip button is held but seeking is not yet confirmed.
     * FF and FR mean the player has reported that it is seeking.
     */
    enum SeekState {
        NONE, FF_WAIT, FR_WAIT, FF, FR
    }

    /**
     * Package-visible so that ArtworkSizeCallback can resize it after layout.
     */
    View albumArtFrame;
    private View playerFrame;
    private View noDiscFrame;
    private ImageButton playButton;
    private ImageButton stopButton;
    private ImageButton nextButton;
    private ImageButton prevButton;
    private ImageButton repeatButton;
    private ImageButton randomButton;
    private Drawable playDrawable;
    private Drawable pauseDrawable;
    /**
     * Assigned in createView from the zone and read by the click listeners and SeekWaitRunnable,
     * so it stays null until the view is created.
     */
    CdPlayer cdModel;
    private TimerScheduler delayer;
    /**
     * Read by SeekWaitRunnable when the delay expires, to choose between fast forward and rewind.
     */
    SeekState seekState = SeekState.NONE;

    private final int layoutId;

    CdPlayerView(Context ctx, Zone device) {
        this(ctx, device, R.layout.layout_player_full_cd_simple_player);
    }

    CdPlayerView(Context ctx, Zone device, int layoutId) {
        super(ctx, device);
        this.layoutId = layoutId;
    }

    /**
     * Every view field and the model are assigned here, so the state callbacks below depend on
     * this having run first.
     */
    @Override
    public View createView() {
        View frame = inflateLayout(layoutId);
        albumArtFrame = frame.findViewById(R.id.album_art_frame);
        playerFrame = frame.findViewById(R.id.player_frame);
        noDiscFrame = frame.findViewById(R.id.no_disc_frame);
        playButton = (ImageButton) frame.findViewById(R.id.play_button);
        playButton.setOnClickListener(new CdPlayerClickListener(this));
        stopButton = (ImageButton) frame.findViewById(R.id.stop_button);
        stopButton.setOnClickListener(new PlayerMenuListener(this));
        prevButton = (ImageButton) frame.findViewById(R.id.prev_button);
        prevButton.setOnTouchListener(new RewindTouchListener(this));
        nextButton = (ImageButton) frame.findViewById(R.id.next_button);
        nextButton.setOnTouchListener(new ForwardTouchListener(this));
        repeatButton = (ImageButton) frame.findViewById(R.id.repeat_button);
        repeatButton.setOnClickListener(new CdTransportClickListener(this));
        randomButton = (ImageButton) frame.findViewById(R.id.random_button);
        randomButton.setOnClickListener(new CdSecondaryClickListener(this));
        playDrawable = ResourceUtils.getDrawableCompat(R.drawable.pb_play);
        pauseDrawable = ResourceUtils.getDrawableCompat(R.drawable.pb_pause);

        cdModel = device.getCdPlayer();
        // Slot 0 of this scheduler holds the pending seek start. stopSeek cancels that slot and
        // onDetached cancels all slots.
        delayer = new TimerScheduler(new Handler(), 1);

        // The artwork size depends on the final view size, so it is computed in a callback after
        // layout.
        ExternalAppUtils.whenLaidOut(frame, new ArtworkSizeCallback(this));
        return frame;
    }

    // Holding a skip button switches to fast seeking after 1.5 s.
    void startSeek(boolean cW) {
        // A press while a seek is pending or running is ignored. For example, holding next sets
        // FF_WAIT, and if the button is still held after 1500 ms, SeekWaitRunnable starts fast
        // forward.
        if (seekState == SeekState.NONE) {
            seekState = cW ? SeekState.FF_WAIT : SeekState.FR_WAIT;
            delayer.scheduleOnce(0, 1500, new SeekWaitRunnable(this));
        }
    }

    // A release before seeking started counts as a plain track skip.
    void stopSeek(boolean cancel) {
        // Cancelling the pending start first means a quick release never begins seeking.
        delayer.cancel(0);
        // Passing cancel as true suppresses the track skip, but a seek already in FF or FR is
        // still ended by play() below.
        if (!cancel) {
            if (seekState == SeekState.FF_WAIT) {
                cdModel.nextTrack();
            } else if (seekState == SeekState.FR_WAIT) {
                cdModel.previousTrack();
            }
        }
        // Calling play() is what ends a confirmed seek and returns to normal playback.
        if (seekState == SeekState.FF || seekState == SeekState.FR) {
            cdModel.play();
        }

        // The state always returns to NONE, so the next press can start a fresh seek.
        seekState = SeekState.NONE;
    }

    @Override
    protected void onAttached(View v) {
        // The model's current state is pushed into the views before listening, so the panel is
        // correct even if no change event ever arrives.
        onDiscStateChanged(cdModel);
        onPlayStateChanged(cdModel);
        onPositionChanged(cdModel);
        onTrackChanged(cdModel);
        onRepeatChanged(cdModel);
        onShuffleChanged(cdModel);
        cdModel.addListener(this);
    }

    @Override
    protected void onDetached(View v) {
        // Unregistering and cancelling all timers keeps further model events and delayed seek
        // starts from reaching a detached panel.
        cdModel.removeListener(this);
        delayer.cancelAll();
        getDetail().setPowerState(false);
    }

    @Override
    public void onPlayStateChanged(CdPlayer cdModel) {
        // The callback reads the field, not the parameter. A _WAIT state becomes FF or FR only
        // once the player reports the matching seek state; until then, a release is still handled
        // as a track skip.
        if (seekState == SeekState.FF_WAIT) {
            if (this.cdModel.getPlayState() == CdPlayer.CdPlayState.CD_PLAYER_FF)
                seekState = SeekState.FF;
        } else if (seekState == SeekState.FR_WAIT) {
            if (this.cdModel.getPlayState() == CdPlayer.CdPlayState.CD_PLAYER_FR)
                seekState = SeekState.FR;
        }
        // The button shows the action it will perform: pause while playing, and play in every
        // other state, including fast forward and rewind.
        if (this.cdModel.getPlayState() == CdPlayer.CdPlayState.CD_PLAYER_PLAY) {
            playButton.setImageDrawable(pauseDrawable);
            playButton.setContentDescription("Pause");
        } else {
            playButton.setImageDrawable(playDrawable);
            playButton.setContentDescription("Play");
        }
    }

    @Override
    public void onRepeatChanged(CdPlayer cdModel) {
        // Zero marks a repeat state not listed below. That case clears the image and leaves the
        // previous content description in place.
        int repeatImage = 0;
        switch (this.cdModel.getRepeatState()) {
            case CD_PLAYER_REPEAT_OFF:
                repeatImage = R.drawable.pb_repeat_off;
                repeatButton.setContentDescription("Repeat Off");
                break;
            case CD_PLAYER_REPEAT_SINGLE:
                repeatImage = R.drawable.pb_repeat_one;
                repeatButton.setContentDescription("Repeat One");
                break;
            case CD_PLAYER_REPEAT_ALL:
                repeatImage = R.drawable.pb_repeat_all;
                repeatButton.setContentDescription("Repeat All");
        }
        if (repeatImage != 0) {
            repeatButton.setImageDrawable(ResourceUtils.getDrawableCompat(repeatImage));
        } else {
            repeatButton.setImageDrawable(null);
        }
    }

    @Override
    public void onShuffleChanged(CdPlayer cdModel) {
        // As with repeat, a state other than the two listed clears the image and keeps the old
        // content description.
        int shuffleImage = 0;
        switch (this.cdModel.getShuffleState()) {
            case CD_PLAYER_RANDOM_OFF:
                shuffleImage = R.drawable.pb_shuffle_off;
                randomButton.setContentDescription("Shuffle Off");
                break;
            case CD_PLAYER_RANDOM_ON:
                shuffleImage = R.drawable.pb_shuffle_on;
                randomButton.setContentDescription("Shuffle On");
                break;
        }
        if (shuffleImage != 0) {
            randomButton.setImageDrawable(ResourceUtils.getDrawableCompat(shuffleImage));
        } else {
            randomButton.setImageDrawable(null);
        }
    }

    @Override
    public void onDiscStateChanged(CdPlayer cdModel) {
        // An unknown disc type leaves both frames exactly as they were until a known type arrives.
        if (this.cdModel.getDiscType() == CdPlayer.DiscType.CD_DISC_UNKNOWN) {
            return;
        }
        // No disc shows the no-disc frame over the hidden controls, and any known disc type shows
        // the controls.
        if (this.cdModel.getDiscType() == CdPlayer.DiscType.CD_DISC_NONE) {
            playerFrame.setVisibility(View.INVISIBLE);
            noDiscFrame.setVisibility(View.VISIBLE);
        } else {
            playerFrame.setVisibility(View.VISIBLE);
            noDiscFrame.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Track and position changes have no visible effect in this panel.
     */
    @Override
    public void onTrackChanged(CdPlayer cdModel) {

    }

    @Override
    public void onPositionChanged(CdPlayer cdModel) {

    }
}
