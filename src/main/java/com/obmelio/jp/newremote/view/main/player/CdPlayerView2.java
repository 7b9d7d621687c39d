/*
 * Shows a zone's CD player state in a now-playing item: whether a disc is present, a folder and
 * track title, the elapsed time and a play or pause icon, plus a press-and-hold seek on the next
 * button. createView looks up the views and wires their listeners. It must run before onAttached,
 * because onDiscStateChanged uses playerFrame and serviceText without null checks. onAttached
 * replays the current state through every change handler and then registers for updates;
 * onDetached unregisters, cancels pending timers and releases the labels. Seeking is a small state
 * machine in seekState: startSeek arms a wait state, play-state reports confirm it, and stopSeek
 * resolves it into a skip, a resume or nothing.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.cd.CdPlayer;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.widget.ScrollLabel;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.Locale;

public class CdPlayerView2 extends NowPlayingItemView implements CdPlayer.CdPlayerListener {

    public CdPlayerView2(Context context, int id, Zone zone) {
        super(context, id, zone);
        // The CD player is taken from the zone once and kept for the life of this view.
        cdState = zone.getCdPlayer();
    }

    /**
     * The WAIT states mean a seek was requested but the player has not yet reported the matching
     * fast play state; FF and FR mean it has.
     */
    enum SeekState {
        NONE,
        FF_WAIT,
        FR_WAIT,
        FF,
        FR
    }

    @Override
    protected void onAttached(View rootView) {
        super.onAttached(rootView);
        // Pushes the current disc, play, track and time state through the handlers so the views
        // are correct before any live update arrives; the listener is registered only after that.
        onDiscStateChanged(cdState);
        onPlayStateChanged(cdState);
        onTrackChanged(cdState);
        onPositionChanged(cdState);
        onRepeatChanged(cdState);
        onShuffleChanged(cdState);
        cdState.addListener(this);
    }

    @Override
    protected void onDetached(View rootView) {
        super.onDetached(rootView);
        cdState.removeListener(this);
        // delayedHandler is created in createView, so it is null if no view was ever built.
        if (delayedHandler != null) {
            delayedHandler.cancelAll();
        }

        // The labels are released and nulled here, and the handlers check titleLabel and timeLabel
        // for null before each use.
        titleLabel.release();
        timeLabel.release();
        titleLabel = null;
        timeLabel = null;
    }

    @Override
    public View createView() {
        View rootView = super.createView();
        serviceText = (TextView) rootView.findViewById(R.id.service_text);
        playerFrame = rootView.findViewById(R.id.player_frame);
        titleLabel = (ScrollLabel) rootView.findViewById(R.id.title_label);
        timeLabel = (ScrollLabel) rootView.findViewById(R.id.time_label);
        serviceText.setOnClickListener(new ActionClickListener2(this));
        playerFrame.setOnClickListener(new AltActionClickListener(this));
        titleLabel.setOnClickListener(new SecondActionClickListener(this));
        timeLabel.setOnClickListener(new ThirdActionClickListener(this));
        playButton = (ImageButton) rootView.findViewById(R.id.play_button);
        // The play and next buttons may be absent from the layout, so each one is wired only when
        // found.
        if (playButton != null) {
            playButton.setOnClickListener(new PlayPauseClickListener2(this));
        }
        nextButton = (ImageButton) rootView.findViewById(R.id.next_button);
        if (nextButton != null) {
            nextButton.setOnTouchListener(new ForwardTouchListener2(this));
        }

        // The icons are only used by onPlayStateChanged, which also skips its work when there is
        // no play button.
        if (playButton != null) {
            playIcon = ResourceUtils.getDrawableCompat(R.drawable.minipb_play);
            pauseIcon = ResourceUtils.getDrawableCompat(R.drawable.minipb_pause);
        }
        // startSeek and stopSeek use timer slot 0 of this scheduler for the seek wait.
        delayedHandler = new TimerScheduler(new Handler(), 1);
        setIconDrawable(getDeviceIcon());
        // onTrackChanged reads cdState and ignores its argument, so passing null here is fine.
        onTrackChanged(null);
        return rootView;
    }

    @Override
    public void onPositionChanged(CdPlayer deck) {
        refreshTimeLabel();
    }

    @Override
    public void onDiscStateChanged(CdPlayer deck) {
        // An unknown disc type leaves every view as it is until a known type is reported.
        if (cdState.getDiscType() == CdPlayer.DiscType.CD_DISC_UNKNOWN) {
            return;
        }
        // With no disc the player frame is hidden, keeping its space, and the service text is
        // shown; the labels are removed and the time is cleared so no stale time reappears. Any
        // other known disc type does the reverse.
        if (cdState.getDiscType() == CdPlayer.DiscType.CD_DISC_NONE) {
            if (titleLabel != null) {
                titleLabel.setVisibility(View.GONE);
            }
            if (timeLabel != null) {
                timeLabel.setVisibility(View.GONE);
                timeLabel.setText("");
            }
            playerFrame.setVisibility(View.INVISIBLE);
            serviceText.setVisibility(View.VISIBLE);
        } else {
            playerFrame.setVisibility(View.VISIBLE);
            serviceText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRepeatChanged(CdPlayer deck) {
    }

    @Override
    public void onShuffleChanged(CdPlayer deck) {
    }

    @Override
    public void onTrackChanged(CdPlayer deck) {
        // The title depends on the disc type and on whether the device has FULL CD control. With
        // folder 3 and track 7, an MP3 disc shows the localized words for folder and track as
        // "<folder> 3 / <track> 7", and an audio CD shows "<track> 7". Without full control both
        // labels turn INVISIBLE and keep their space.
        switch (cdState.getDiscType()) {
            case CD_DISC_MP3:
                if (device.getHost().getDeviceInfo().getCdPlayerControl() == DeviceBrands.CdPlayerControl.FULL) {
                    if (titleLabel != null) {
                        String title =
                                String.format(
                                        Locale.getDefault(),
                                        "%s %d / %s %d",
                                        ResourceUtils.getStringById(R.string.ctrlCdFolder),
                                        cdState.getFolderNumber(),
                                        ResourceUtils.getStringById(R.string.ctrlCdTrack),
                                        cdState.getTrackNumber());
                        titleLabel.setText(title);
                        titleLabel.setVisibility(View.VISIBLE);
                    }
                    if (timeLabel != null) {
                        timeLabel.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (titleLabel != null) {
                        titleLabel.setVisibility(View.INVISIBLE);
                    }
                    if (timeLabel != null) {
                        timeLabel.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case CD_DISC_AUDIO:
                if (device.getHost().getDeviceInfo().getCdPlayerControl() == DeviceBrands.CdPlayerControl.FULL) {
                    String title =
                            String.format(
                                    Locale.getDefault(),
                                    "%s %d",
                                    ResourceUtils.getStringById(R.string.ctrlCdTrack),
                                    cdState.getTrackNumber());
                    if (titleLabel != null) {
                        titleLabel.setText(title);
                        titleLabel.setVisibility(View.VISIBLE);
                    }
                    if (timeLabel != null) {
                        timeLabel.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (titleLabel != null) {
                        titleLabel.setVisibility(View.INVISIBLE);
                    }
                    if (timeLabel != null) {
                        timeLabel.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            // Covers no disc, unknown and any other disc type; here both labels are GONE.
            default:
                if (titleLabel != null) {
                    titleLabel.setVisibility(View.GONE);
                }
                if (timeLabel != null) {
                    timeLabel.setVisibility(View.GONE);
                }
        }
    }

    @Override
    public void onPlayStateChanged(CdPlayer deck) {
        // A pending wait becomes FF or FR only when the player reports the matching fast state;
        // any other report leaves it waiting.
        if (seekState == SeekState.FF_WAIT) {
            if (cdState.getPlayState() == CdPlayer.CdPlayState.CD_PLAYER_FF) {
                seekState = SeekState.FF;
            }
        } else if (seekState == SeekState.FR_WAIT) {
            if (cdState.getPlayState() == CdPlayer.CdPlayState.CD_PLAYER_FR) {
                seekState = SeekState.FR;
            }
        }
        if (playButton != null) {
            // The button shows the action it will take: the pause icon while playing, and the play
            // icon in every other state.
            if (cdState.getPlayState() == CdPlayer.CdPlayState.CD_PLAYER_PLAY) {
                playButton.setImageDrawable(pauseIcon);
                playButton.setContentDescription("Pause");
            } else {
                playButton.setImageDrawable(playIcon);
                playButton.setContentDescription("Play");
            }
        }
    }

    /**
     * Minutes are padded to width 2 and seconds to two digits, with no hours field, so 125 gives "
     * 2:05" and 3725 gives "62:05".
     */
    private String formatTime(int totalSeconds) {
        return String.format(
                Locale.getDefault(), "%2d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    private void refreshTimeLabel() {
        // The time is shown only with FULL CD control; otherwise the label is left untouched.
        if (device.getHost().getDeviceInfo().getCdPlayerControl() == DeviceBrands.CdPlayerControl.FULL) {
            int time = cdState.getTime();
            switch (cdState.getPlayState()) {
                // Unknown, no-disc and stopped states clear the time; every other state, such as
                // pause or a fast seek, shows it.
                case CD_PLAYER_UNKNOWN:
                case CD_PLAYER_NODISK:
                case CD_PLAYER_STOP:
                    if (timeLabel != null) {
                        timeLabel.setText("");
                    }
                    break;
                default:
                    if (timeLabel != null) {
                        timeLabel.setText(formatTime(time));
                    }
                    break;
            }
        }
    }

    /**
     * A seek starts only from NONE, so repeat calls while one is pending or running are ignored.
     * true picks the forward wait and false the rewind wait. The wait runnable is scheduled on
     * slot 0 after 1500 ms.
     */
    void startSeek(boolean oneTouch) {
        if (seekState == SeekState.NONE) {
            seekState = oneTouch ? SeekState.FF_WAIT : SeekState.FR_WAIT;
            delayedHandler.scheduleOnce(0, 1500, new MainSeekWaitRunnable(this));
        }
    }

    void stopSeek(boolean playOnRelease) {
        // Cancelling first means the wait runnable cannot fire after release.
        delayedHandler.cancel(0);
        // If the press ends while still waiting and playOnRelease is false, it counts as a skip:
        // FF_WAIT goes to the next track and FR_WAIT to the previous one.
        if (!playOnRelease) {
            if (seekState == SeekState.FF_WAIT) {
                cdState.nextTrack();
            } else if (seekState == SeekState.FR_WAIT) {
                cdState.previousTrack();
            }
        }
        // A confirmed fast seek resumes normal play; in every case the state ends at NONE.
        if (seekState == SeekState.FF || seekState == SeekState.FR) {
            cdState.play();
        }
        seekState = SeekState.NONE;
    }

    SeekState seekState = SeekState.NONE;
    private View playerFrame;
    private TextView serviceText;
    private ImageButton nextButton;
    private ScrollLabel timeLabel;
    private ScrollLabel titleLabel;
    private TimerScheduler delayedHandler;
    private Drawable playIcon;
    private Drawable pauseIcon;
    ImageButton playButton;
    CdPlayer cdState;

}
