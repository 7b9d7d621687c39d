/*
 * Full player panel bound to a zone's playback controller. It builds the track, time, seek and
 * transport views, listens to the controller for track, position and status changes, and redraws
 * those views. Attaching registers the listener and binds the current item; detaching releases the
 * labels, the art callback, the listener and any error dialog. bindItem ends by running
 * onStatusChanged and onPositionChanged, so button states and the seek bar follow each new track.
 * A one-shot status poll, started after a seek, keeps the previous status icon while the
 * controller reports state 2, and any status update ends it.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.device.playback.ConnectionManager;
import com.obmelio.jp.newremote.media.ArtCallback;
import com.obmelio.jp.newremote.media.MediaLibrary.TrackItem;
import com.obmelio.jp.newremote.util.RepeatingTimer;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.jp.newremote.view.widget.ScrollLabel;
import com.obmelio.jp.newremote.view.widget.SeekBarBase;
import com.obmelio.jp.newremote.view.widget.StepSlideBar;
import com.obmelio.pioneer.pioneerremote.R;

public class UpnpPlaybackView2 extends BaseMainPanel implements ConnectionManager.Listener {
    /**
     * Placeholder art loaded in createView and shown whenever no track is bound.
     */
    private Drawable defaultArt;
    /**
     * Kept so onDetached can dismiss a dialog that is still open.
     */
    AlertDialog errorDialog;
    /**
     * Non-null only between startStatusPoll and the next stopStatusPoll.
     */
    private RepeatingTimer statusPoller;
    /**
     * Controller state saved when a poll starts. While the poll is pending, onStatusChanged uses
     * it in place of state 2 when choosing the play icon.
     */
    private int lastStatus;

    /**
     * These views are package-visible so the listener classes in this package can resize or update
     * them.
     */
    View albumArtFrame;
    ImageView albumArtView;
    View seekFrame;
    private ScrollLabel artistAlbumLabel;
    private ScrollLabel titleLabel;
    private ScrollLabel formatLabel;

    TextView timeLabel;
    private TextView durationLabel;
    StepSlideBar seekBar;

    private ImageButton playButton;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private ImageButton repeatButton;
    private ImageButton shuffleButton;

    /**
     * A single instance is registered with the seek bar in createView.
     */
    private SeekBarBase.SliderListener seekListener = new SeekBarListener(this);

    /**
     * One shared instance, so removeArtCallback removes exactly the callback that addArtCallback
     * added.
     */
    private ArtCallback artworkListener = new ArtworkCallback(this);

    /**
     * Track currently shown. While it is null, onStatusChanged disables the transport controls and
     * onPositionChanged blanks the time.
     */
    private TrackItem currentItem;
    private Zone deviceState;
    ConnectionManager playbackControl;        // yes it's not private

    UpnpPlaybackView2(Context context, Zone deviceState) {
        super(context, deviceState);
        this.deviceState = deviceState;
        // The controller is fetched once from the zone's host and kept for the life of the view.
        playbackControl = this.deviceState.getHost().registerRoom();
    }

    /**
     * Releases the object returned by a fresh registerRoom call on the zone's host.
     */
    final void stopPlayback() {
        deviceState.getHost().registerRoom().release();
    }

    final void startStatusPoll() {
        // Saved before the timer starts, so onStatusChanged can show this state while the
        // controller reports 2.
        lastStatus = playbackControl.state();
        // A new timer replaces the field without cancelling an old one, so callers stop the poll
        // first.
        statusPoller = RepeatingTimer.create(new StatusPollTask(this), true);
        statusPoller.start(false, 5000);
    }

    /**
     * The null check makes repeated calls no-ops, and clearing the field marks the poll as ended
     * for onStatusChanged.
     */
    final void stopStatusPoll() {
        if (statusPoller != null) {
            statusPoller.cancel();
            statusPoller = null;
        }
    }

    /**
     * Mode 0 maps to off and 1 maps to on; any other value keeps the off defaults.
     */
    final void updateShuffleButton() {
        String description = "Shuffle Off";
        int drawable = R.drawable.pb_shuffle_off;
        switch (playbackControl.getShuffleMode()) {
            case 0:
                drawable = R.drawable.pb_shuffle_off;
                description = "Shuffle Off";
                break;
            case 1:
                drawable = R.drawable.pb_shuffle_on;
                description = "Shuffle On";
                break;
        }
        shuffleButton.setContentDescription(description);
        shuffleButton.setImageDrawable(ResourceUtils.getDrawableCompat(drawable));
    }

    /**
     * Modes 0, 1 and 2 map to off, one and all; any other value keeps the off defaults.
     */
    final void updateRepeatButton() {
        String description = "Repeat Off";
        int drawable = R.drawable.pb_repeat_off;
        switch (playbackControl.getRepeatMode()) {
            case 0:
                drawable = R.drawable.pb_repeat_off;
                description = "Repeat Off";
                break;
            case 1:
                drawable = R.drawable.pb_repeat_one;
                description = "Repeat One";
                break;
            case 2:
                drawable = R.drawable.pb_repeat_all;
                description = "Repeat All";
                break;
        }
        repeatButton.setContentDescription(description);
        repeatButton.setImageDrawable(ResourceUtils.getDrawableCompat(drawable));
    }

    @Override
    public void showPlaybackError(int err) {
        // Code -1001 gets an untitled dialog with the demo message. Any other code gets the
        // generic error title, and the code is passed as the format argument of the error message.
        String title, message;

        if (err == -1001) {     // demo mode
            title = "";
            message = ResourceUtils.getStringById(R.string.upnpDemoModeMessage);
        } else {
            title = ResourceUtils.getStringById(R.string.upnpPlayErrorTitle);
            message = String.format(ResourceUtils.getStringById(R.string.upnpPlayErrorMessageAndCode), err);
        }

        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getContext());
        dialogBuilder.setTitle(title);
        // Stored so onDetached can dismiss the dialog. The close button and cancel each go to a
        // listener bound to this view.
        errorDialog = dialogBuilder.setMessage(message)
                .setPositiveButton(ResourceUtils.getStringById(R.string.close), new DialogDismissListener(this))
                .setOnCancelListener(new DialogCancelListener(this)).show();
    }

    /**
     * Swaps the bound track. It moves the art callback from the old item to the new one, fills the
     * text, time and seek range, then reruns status and position handling so the controls match.
     */
    private void bindItem(TrackItem state) {
        // Removing first stops the previous item from sending late art into this view.
        if (currentItem != null) {
            currentItem.removeArtCallback(artworkListener);
        }

        currentItem = state;

        if (currentItem != null) {
            currentItem.addArtCallback(artworkListener);

            // The scroll labels are nulled in onDetached, hence the checks. The time labels and
            // seek bar are not nulled there.
            if (artistAlbumLabel != null) {
                artistAlbumLabel.setText(PlayerText.joinTitles(currentItem.getArtist(), currentItem.getAlbum()));
            }

            if (titleLabel != null) {
                titleLabel.setText(state.getTitle());
            }

            timeLabel.setText(playbackControl.getPositionText());
            durationLabel.setText(playbackControl.getDurationText());
            // The seek range runs from 0 to the track duration in steps of 1; a duration of 240
            // allows values 0 through 240.
            seekBar.setRange(0, state.getDuration(), 1.0f);
        } else {
            // With no track: placeholder art, blank text, and a seek range collapsed to 0..0.
            albumArtView.setImageDrawable(defaultArt);
            if (artistAlbumLabel != null) {
                artistAlbumLabel.setText("");
            }

            if (titleLabel != null) {
                titleLabel.setText("");
            }

            durationLabel.setText("");
            timeLabel.setText("");
            seekBar.setRange(0, 0, 1.0f);
        }

        // Runs after currentItem is set, because both handlers test it.
        onStatusChanged(playbackControl.state());
        onPositionChanged(playbackControl.getPosition());
    }

    @Override
    protected void onAttached(View view) {
        super.onAttached(view);
        // Registered before binding, so track changes from here on arrive through onTrackChanged.
        playbackControl.addListener(this);
        bindItem(playbackControl.getCurrentItem());
    }

    @Override
    public void onTrackChanged(TrackItem state) {
        bindItem(state);
    }

    @Override
    protected void onDetached(View view) {
        super.onDetached(view);
        // The labels are released and nulled, and bindItem's null checks depend on this.
        artistAlbumLabel.release();
        titleLabel.release();
        formatLabel.release();
        artistAlbumLabel = null;
        titleLabel = null;
        formatLabel = null;

        // Detaching the art callback stops later art loads from reaching this view.
        if (currentItem != null) {
            currentItem.removeArtCallback(artworkListener);
        }

        // Stops controller events once the view leaves the screen.
        playbackControl.removeListener(this);

        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    @Override
    public void onPositionChanged(int position) {
        // the position is only shown in states 4 (playing) and 3
        if (((playbackControl.state() == 4) ||
                (playbackControl.state() == 3)) && currentItem != null) {
            // While the user drags, incoming positions are ignored, so the thumb and the previewed
            // time are not overwritten.
            if (seekBar.isTracking()) {
                return;
            }

            seekBar.setValue(position);
            timeLabel.setText(playbackControl.getPositionText());
        } else {
            // In any other state, or with no track, the slider returns to 0 and the time is
            // blanked.
            seekBar.setValue(0);
            timeLabel.setText("");
        }
    }

    @Override
    public View createView() {
        // Inflates the full player layout and caches its child views. Then it builds normal and
        // dimmed play and pause icons, wires the listeners, and sizes the art once layout is done.
        View root = inflateLayout(R.layout.layout_player_full_upnp_playback);
        albumArtFrame = root.findViewById(R.id.album_art_frame);
        albumArtView = (ImageView) root.findViewById(R.id.album_art_view);
        seekFrame = root.findViewById(R.id.seek_frame);

        artistAlbumLabel = (ScrollLabel) root.findViewById(R.id.artist_album_label);
        formatLabel = (ScrollLabel) root.findViewById(R.id.file_formats_label);
        // The format label starts hidden.
        formatLabel.setVisibility(View.INVISIBLE);
        titleLabel = (ScrollLabel) root.findViewById(R.id.title_label);

        timeLabel = (TextView) root.findViewById(R.id.time_label);
        durationLabel = (TextView) root.findViewById(R.id.dur_label);
        seekBar = (StepSlideBar) root.findViewById(R.id.seek_bar);

        playButton = (ImageButton) root.findViewById(R.id.play_button);
        prevButton = (ImageButton) root.findViewById(R.id.prev_button);
        nextButton = (ImageButton) root.findViewById(R.id.next_button);
        repeatButton = (ImageButton) root.findViewById(R.id.repeat_button);
        shuffleButton = (ImageButton) root.findViewById(R.id.random_button);

        playIcon = ResourceUtils.getDrawableCompat(R.drawable.pb_play);
        // The dimmed icons are separate copies, and mutate() gives each its own state, so setting
        // their alpha leaves the normal icons as they are.
        playIconDimmed = ResourceUtils.getDrawableCompat(R.drawable.pb_play);
        pauseIcon = ResourceUtils.getDrawableCompat(R.drawable.pb_pause);
        pauseIconDimmed = ResourceUtils.getDrawableCompat(R.drawable.pb_pause);
        // The alpha is taken from the color resource's bits above the low 24, shifted down.
        playIconDimmed.mutate().setAlpha(ResourceUtils.getColor2(R.color.C005) >> 24);
        pauseIconDimmed.mutate().setAlpha(ResourceUtils.getColor2(R.color.C005) >> 24);

        defaultArt = ResourceUtils.getDrawableCompat(R.drawable.cmn_albumart_alternative);
        albumArtView.setImageDrawable(defaultArt);

        seekBar.setDelegate(seekListener);

        playButton.setOnClickListener(new PlayPauseClickListener(this));
        prevButton.setOnClickListener(new ActionClickListener(this));
        nextButton.setOnClickListener(new StopClickListener(this));
        repeatButton.setOnClickListener(new RepeatClickListener(this));
        shuffleButton.setOnClickListener(new ShuffleClickListener(this));

        // Sets the initial repeat and shuffle icons from the controller's current modes before any
        // status event arrives.
        updateRepeatButton();
        updateShuffleButton();

        // Sizing waits for layout because it needs the root's measured width and height.
        ExternalAppUtils.whenLaidOut(root, new AlbumArtResizeListener2(this));
        return root;
    }

    /**
     * Assigned in createView; onStatusChanged picks among them for the play button.
     */
    private Drawable playIcon, playIconDimmed, pauseIcon, pauseIconDimmed;

    @Override
    public void onStatusChanged(int status) {
        // Status 0 or no track disables the slider, play, next and prev. Otherwise the slider
        // needs state 4 and a positive duration, play needs any state but 2, and next and prev
        // need state 4 or 3.
        if ((currentItem != null) && (status != 0)) {
            // * Slider (state 4 = playing)
            seekBar.setEnabled((status == 4) && (currentItem.getDuration() > 0));

            // * Play button
            playButton.setEnabled(status != 2);

            // * Skip / prev
            nextButton.setEnabled(status == 4
                    || status == 3);
            prevButton.setEnabled((status == 4)
                    || (status == 3));
        } else {
            // * Slider
            seekBar.setEnabled(false);

            // * Play button
            playButton.setEnabled(false);

            // * Skip / prev
            nextButton.setEnabled(false);
            prevButton.setEnabled(false);
        }

        // While a poll is pending, a reported 2 is swapped for the status saved at poll start, but
        // only for the icon choice below. For example, with a poll started at 4 and a report of 2,
        // play stays disabled yet shows the dimmed pause icon.
        if ((statusPoller != null) && (status == 2)) {
            status = lastStatus;
        }
        // Any status update ends a pending poll.
        stopStatusPoll();

        // Enabled buttons get the full icons and disabled ones the dimmed copies; state 4 shows
        // pause, and every other state shows play.
        if (playButton.isEnabled()) {
            if (status == 4) {
                playButton.setImageDrawable(pauseIcon);
                playButton.setContentDescription("Pause");
            } else {
                playButton.setImageDrawable(playIcon);
                playButton.setContentDescription("Play");
            }
        } else {
            if (status == 4) {
                playButton.setImageDrawable(pauseIconDimmed);
                playButton.setContentDescription("Pause");
            } else {
                playButton.setImageDrawable(playIconDimmed);
                playButton.setContentDescription("Play");
            }
        }

        if (nextButton.isEnabled()) {
            nextButton.setAlpha(1.0f);
        } else {
            // Disabled skip buttons fade using the same color-derived value, divided by 256 to
            // form the view alpha.
            nextButton.setAlpha(((ResourceUtils.getColor2(R.color.C005)) >> 24) / 256.0f);
        }

        if (prevButton.isEnabled()) {
            prevButton.setAlpha(1.0f);
        } else {
            prevButton.setAlpha(((ResourceUtils.getColor2(R.color.C005)) >> 24) / 256.0f);
        }

        // The position is refreshed last, so the slider and time follow the status just applied.
        onPositionChanged(playbackControl.getPosition());
    }
}
