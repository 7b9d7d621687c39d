/*
 * Drives the full net/USB playback panel for one zone: it shows artwork, title, artist and album,
 * format info, elapsed and total time, and the transport, repeat, shuffle and rating controls.
 * createView inflates the layout, caches the widgets and wires the listeners. onAttached then
 * registers with the PlaybackManager and the MediaQueue, and onDetached unregisters and releases
 * the scrolling labels, so callbacks that touch widgets only arrive between those two calls. Each
 * content, play state or repeat and shuffle callback is sent to a narrow update method. refreshAll
 * replays all of them together after a device info change. A press-and-hold seek on the track
 * buttons shares the seeking and pendingResume flags, plus one delayed task in slot 0 of
 * delayHandler, between beginSeek and endSeek.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.control.CellModel;
import com.obmelio.jp.newremote.control.MediaQueue;
import com.obmelio.jp.newremote.control.NetUsbList;
import com.obmelio.jp.newremote.control.PlaybackManager;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.widget.ScrollLabel;
import com.obmelio.jp.newremote.view.widget.SeekBarBase;
import com.obmelio.jp.newremote.view.widget.StepSlideBar;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;

public class NetusbPlaybackView extends BaseMainPanel
        implements MediaQueue.NetUsbListener, PlaybackManager.PlaybackListener {
    /**
     * Each "Disabled" drawable is its own instance from the same resource; createView mutates it
     * and lowers its alpha, so the enabled twin keeps full opacity.
     */
    private Drawable playDrawable;
    private Drawable playDisabledDrawable;
    private Drawable pauseDrawable;
    private Drawable pauseDisabledDrawable;
    private Drawable stopDrawable;
    private Drawable stopDisabledDrawable;
    /**
     * These listeners are built in the constructor, before any view exists, and are handed to the
     * widgets in createView.
     */
    private SeekBarBase.SliderListener seekListener;
    private View.OnClickListener playClickListener;
    private View.OnTouchListener prevTouchListener;
    private View.OnTouchListener nextTouchListener;
    /**
     * Shown in place of artwork whenever the jacket image is null, and on CONTENT_CHANGE.
     */
    private Drawable defaultArt;
    private ImageView albumArtView;
    View albumArtFrame;
    ImageButton nextButton;
    ImageButton prevButton;
    private ImageButton trackMenuButton;
    private ImageButton menu1Button;
    private ImageButton menu2Button;
    private ImageButton shuffleButton;
    private ImageButton repeatButton;
    StepSlideBar seekBar;
    private StepSlideBar progressBar;
    private ImageView formatLogo;
    private View formatLogoFrame;
    private TextView durationLabel;
    private TextView fileFormatsLabel2;
    private ScrollLabel fileFormatsLabel;
    private ScrollLabel titleLabel;
    private ScrollLabel artistAlbumLabel;
    TextView timeLabel;
    private ImageButton playButton;
    View seekFrame;
    Activity activity;
    MediaQueue sourceManager;
    PlaybackManager playbackManager;
    /**
     * Set by beginSeek and cleared by endSeek. While it is true, releasing a track button counts
     * as a skip to the next or previous track.
     */
    boolean seeking;
    /**
     * Read by endSeek only when seeking is already false; in that case a true value makes endSeek
     * stop the fast search.
     */
    boolean pendingResume;
    /**
     * Slot 0 is the only slot this class schedules or cancels; onDetached cancels every slot so no
     * delayed task runs after the view is gone.
     */
    private TimerScheduler delayHandler;

    NetusbPlaybackView(Activity activity, Zone zone) {
        super(activity, zone);
        this.seekListener = new ValueSeekListener(this);
        this.playClickListener = new PlayToggleClickListener(this);
        this.prevTouchListener = new PrevTouchListener(this);
        this.nextTouchListener = new NextTouchListener(this);
        this.activity = activity;
        // Both managers are fixed for the life of the panel: the playback manager is the one owned
        // by this zone's selector info.
        this.sourceManager = zone.getSelectorInfo();
        this.playbackManager = this.sourceManager.getPlaybackManager();
        delayHandler = new TimerScheduler(new Handler(), 1);
    }

    /**
     * A null bitmap falls back to defaultArt, so stale artwork from the previous track never stays
     * on screen.
     */
    private void setArtwork(Bitmap bitmap) {
        if (bitmap != null) {
            albumArtView.setImageBitmap(bitmap);
        } else {
            albumArtView.setImageDrawable(defaultArt);
        }
    }

    /**
     * Sets the accessibility label from the rating, then shows the button only if ResourceUtils
     * has a drawable for that rating and hides it (GONE) otherwise.
     */
    private void setMenuButton(ImageButton button, PlaybackManager.RatingKind rating) {
        Drawable d = ResourceUtils.getRatingDrawable(rating);
        // Ratings not listed here leave the button's previous content description unchanged.
        switch (rating) {
            case BAN:
            case BAN_WHITE:
                button.setContentDescription("Ban");
                break;
            case LOVE:
            case FAVORITE_WHITE:
                button.setContentDescription("Love");
                break;
            case LIKE1:
            case LIKE2:
                button.setContentDescription("Thumbs Up");
                break;
            case DONT_LIKE1:
            case DONT_LIKE2:
                button.setContentDescription("Thumbs Down");
                break;
        }
        if (d != null) {
            button.setVisibility(View.VISIBLE);
            button.setImageDrawable(d);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a press on a track button; polling is passed unchanged to the delayed task.
     */
    void beginSeek(boolean polling) {
        // Cancelling first keeps at most one delayed task pending, even if two presses overlap.
        delayHandler.cancel(0);
        // seeking is set even when fast search is unsupported, so a later endSeek still treats the
        // release as a plain skip.
        seeking = true;
        if (playbackManager.canFastSearch()) {
            pendingResume = false;
            // The task runs only if the press lasts 750 ms without endSeek cancelling it;
            // pendingResume is reset first so an earlier gesture cannot leak into this one.
            delayHandler.scheduleOnce(0, 750, new DisableButtonRunnable(this, polling));
        }
    }

    /**
     * Ends a press: skip says whether to move tracks, and forward picks the direction (true gives
     * trackNext, false gives trackPrevious).
     */
    void endSeek(boolean skip, boolean forward) {
        // Cancelling here means a release before 750 ms never lets the delayed task run, so a
        // short tap stays a skip.
        delayHandler.cancel(0);
        if (seeking) {
            seeking = false;
            if (skip) {
                if (forward) {
                    playbackManager.trackNext();
                } else {
                    playbackManager.trackPrevious();
                }
            }
        } else if (pendingResume) {
            playbackManager.stopFastSearch();
        }
        
        // Both track buttons are re-enabled in every branch, whatever happened during the press.
        prevButton.setEnabled(true);
        nextButton.setEnabled(true);
    }

    enum AudioFormat {
        NORMAL,
        FLAC,
        MQA,
        MQA_STUDIO
    }

    /**
     * Splits the device's format strings into an optional logo and a text line. Example: ["MQA",
     * "24bit", "", "96kHz"] gives the MQA logo and the text "24bit / 96kHz". A null or empty list
     * gives no logo and an empty text.
     */
    private void updateFormatInfo(List<String> formatList) {
        AudioFormat audioFormat = AudioFormat.NORMAL;
        String formatStr = "";
        if (formatList != null && formatList.size() > 0) {
            // Works on a copy so that removing the logo entry does not change the list passed in.
            List<String> remaining = new ArrayList<String>(formatList);
            String firstInfo = remaining.get(0);
            // A leading "FLAC" becomes a logo only for Deezer; for any other service it stays in
            // the text, so ["FLAC", "16bit"] reads "FLAC / 16bit". "MQA" must match exactly, while
            // "MQA Studio" matches in any case.
            if ("FLAC".equals(firstInfo) && sourceManager.getServiceType() == ServiceType.DEEZER) {
                audioFormat = AudioFormat.FLAC;
                remaining.remove(0);
            } else if ("MQA".equals(firstInfo)) {
                audioFormat = AudioFormat.MQA;
                remaining.remove(0);
            } else if ("MQA Studio".equalsIgnoreCase(firstInfo)) {
                audioFormat = AudioFormat.MQA_STUDIO;
                remaining.remove(0);
            }

            for (String info : remaining) {
                // Empty entries are skipped so the text never shows a doubled " / " separator.
                if (info.length() > 0) {
                    if (formatStr.length() != 0) {
                        formatStr += " / ";
                    }
                    formatStr += info;
                }
            }
        }

        // Layouts without a logo view skip this block; when formatLogo exists, formatLogoFrame is
        // assumed to exist too.
        if (formatLogo != null) {
            if (audioFormat != AudioFormat.NORMAL) {
                formatLogoFrame.setVisibility(View.VISIBLE);
                switch (audioFormat) {
                    case MQA:
                        formatLogo.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.pb_mqa_logo_valid));
                        break;
                    case MQA_STUDIO:
                        formatLogo.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.pb_mqa_logo_studio));
                        break;
                    case FLAC:
                        formatLogo.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.pb_deezer_flac));
                        break;
                }
            } else {
                formatLogoFrame.setVisibility(View.GONE);
            }
        }

        // For Google Cast and Alexa sources, PlayerText.joinTitles combines the format text with
        // the cast app's name.
        if (sourceManager.getServiceType() == ServiceType.GOOGLE_CAST
                || sourceManager.getServiceType() == ServiceType.ALEXA) {
            formatStr = PlayerText.joinTitles(formatStr, playbackManager.getCastAppName());
        }

        if (fileFormatsLabel2 != null) {
            fileFormatsLabel2.setText(formatStr);
        }
        if (fileFormatsLabel != null) {
            // The scrolling label is hidden while a logo is shown, but fileFormatsLabel2 always
            // gets the text.
            fileFormatsLabel.setVisibility(audioFormat != AudioFormat.NORMAL ? View.GONE : View.VISIBLE);
            fileFormatsLabel.setText(formatStr);
        }
    }

    private void updateArtistAlbum() {
        String formattedData = PlayerText.joinTitles(playbackManager.getArtist(), playbackManager.getAlbum());
        // The label is null after onDetached, so a late callback must not touch it.
        if(artistAlbumLabel != null) {
            artistAlbumLabel.setText(formattedData);
        }
    }

    /**
     * Sets visibility, enabled state, icon and dimming of every control from the playback manager.
     * When the device reports per-button status, that status drives the three transport buttons.
     * Otherwise visibility comes from hasNext and hasPrevious, and enabling follows
     * isControllable.
     */
    private void updateControls() {
        boolean enable = playbackManager.isControllable();
        if (playbackManager.hasButtonStatus()) {
            int buttonVis = playbackManager.isButtonVisible(PlaybackManager.ControlButton.PLAYPAUSE) ? View.VISIBLE : View.INVISIBLE;
            playButton.setVisibility(buttonVis);
            buttonVis = playbackManager.isButtonVisible(PlaybackManager.ControlButton.TRACK_NEXT) ? View.VISIBLE : View.INVISIBLE;
            nextButton.setVisibility(buttonVis);
            buttonVis = playbackManager.isButtonVisible(PlaybackManager.ControlButton.TRACK_PREVIOUS) ? View.VISIBLE : View.INVISIBLE;
            prevButton.setVisibility(buttonVis);
            playButton.setEnabled(playbackManager.isButtonEnabled(PlaybackManager.ControlButton.PLAYPAUSE));
            nextButton.setEnabled(playbackManager.isButtonEnabled(PlaybackManager.ControlButton.TRACK_NEXT));
            prevButton.setEnabled(playbackManager.isButtonEnabled(PlaybackManager.ControlButton.TRACK_PREVIOUS));
            // A disabled play/pause button also disables repeat, shuffle, the menus and the seek
            // bars below.
            if (!playbackManager.isButtonEnabled(PlaybackManager.ControlButton.PLAYPAUSE)) {
                enable = false;
            }
        } else {
            playButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(playbackManager.hasNext() ? View.VISIBLE : View.INVISIBLE);
            prevButton.setVisibility(playbackManager.hasPrevious() ? View.VISIBLE : View.INVISIBLE);
            playButton.setEnabled(enable);
            nextButton.setEnabled(enable && playbackManager.hasNext());
            prevButton.setEnabled(enable && playbackManager.hasPrevious());
        }
        
        repeatButton.setEnabled(enable);
        shuffleButton.setEnabled(enable);
        trackMenuButton.setEnabled(enable);
        menu1Button.setEnabled(enable);
        menu2Button.setEnabled(enable);
        // The bars accept input only when the source says seeking is possible, even when
        // everything else is enabled.
        seekBar.setEnabled(enable && playbackManager.getSeekSupport() == PlaybackManager.SeekSupport.POSSIBLE);
        progressBar.setEnabled(enable && playbackManager.getSeekSupport() == PlaybackManager.SeekSupport.POSSIBLE);

        // The icon follows the play state: any state other than PLAY shows play. PLAY on a source
        // that cannot pause shows stop, and otherwise it shows pause. The disabled branch picks
        // the same icon in its dimmed variant.
        if (playButton.isEnabled()) {
            if (playbackManager.getPlayState() != PlaybackManager.PlayState.PLAY) {
                playButton.setImageDrawable(playDrawable);
                playButton.setContentDescription("Play");
            } else if (!playbackManager.canPause()) {
                playButton.setImageDrawable(stopDrawable);
                playButton.setContentDescription("Stop");
            } else {
                playButton.setImageDrawable(pauseDrawable);
                playButton.setContentDescription("Pause");
            }
        } else if (playbackManager.getPlayState() != PlaybackManager.PlayState.PLAY) {
            playButton.setImageDrawable(playDisabledDrawable);
            playButton.setContentDescription("Play");
        } else if (!playbackManager.canPause()) {
            playButton.setImageDrawable(stopDisabledDrawable);
            playButton.setContentDescription("Stop");
        } else {
            playButton.setImageDrawable(pauseDisabledDrawable);
            playButton.setContentDescription("Pause");
        }

        // Disabled buttons are drawn with the alpha of color C005.
        float alphaLevel = ((float) (ResourceUtils.getColor2(R.color.C005) >> 24)) / 256.0F;
        // alphaLevel divides the color's top (alpha) byte by 256; for example an alpha byte of
        // 0x66 (102) gives 102/256, about 0.40. Enabled buttons are reset to 1.0 so that a button
        // re-enabled later does not stay dimmed.
        if (nextButton.isEnabled()) {
            nextButton.setAlpha(1.0f);
        } else {
            nextButton.setAlpha(alphaLevel);
        }

        if (prevButton.isEnabled()) {
            prevButton.setAlpha(1.0f);
        } else {
            prevButton.setAlpha(alphaLevel);
        }

        if (repeatButton.isEnabled()) {
            repeatButton.setAlpha(1.0f);
        } else {
            repeatButton.setAlpha(alphaLevel);
        }

        if (shuffleButton.isEnabled()) {
            shuffleButton.setAlpha(1.0f);
        } else {
            shuffleButton.setAlpha(alphaLevel);
        }

        if (trackMenuButton.isEnabled()) {
            trackMenuButton.setAlpha(1.0f);
        } else {
            trackMenuButton.setAlpha(alphaLevel);
        }

        if (menu1Button.isEnabled()) {
            menu1Button.setAlpha(1.0f);
        } else {
            menu1Button.setAlpha(alphaLevel);
        }

        if (menu2Button.isEnabled()) {
            menu2Button.setAlpha(1.0f);
        } else {
            menu2Button.setAlpha(alphaLevel);
        }
    }

    @Override
    protected void onAttached(View view) {
        super.onAttached(view);
        if (playbackManager.getRepeatMode() != PlaybackManager.RepeatMode.DISABLE) {
            repeatButton.setVisibility(View.VISIBLE);
        } else {
            repeatButton.setVisibility(View.INVISIBLE);
        }

        if (playbackManager.getShuffleMode() != PlaybackManager.ShuffleMode.DISABLE) {
            shuffleButton.setVisibility(View.VISIBLE);
        } else {
            shuffleButton.setVisibility(View.INVISIBLE);
        }

        // Registration is paired with the removals in onDetached.
        playbackManager.addListener(this);
        sourceManager.addListener(this);
    }

    /**
     * List, screen, storage, cell and message events do not affect this panel; only a device info
     * change triggers a full redraw.
     */
    @Override
    public void onListChanged(NetUsbList list) {
    }

    @Override
    public void onScreenChanged(MediaQueue.NetUsbScreen screen, MediaQueue.NetUsbChangeType changeType) {
    }

    @Override
    public void onStorageChanged(MediaQueue.NetUsbStorageType storageType) {
    }

    @Override
    public void onCellChanged(CellModel cell) {
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo2 oldInfo, DeviceInfo2 newInfo) {
        refreshAll();
    }

    @Override
    public void onMessage(String first, String second) {
    }


    /**
     * Handles one changed field at a time, redrawing only the widgets that depend on it. The
     * ARTIST/ALBUM and SEEK_CAPABILITY branches also reapply control enabling.
     */
    @Override
    public void onContentChanged(PlaybackManager.ContentField field) {
        LogUtil.LogTags.dbgLogger.debug("CONTENT " + field);
        switch (field) {
            case ARTIST:
            case ALBUM:
                this.updateArtistAlbum();
                this.updateControls();

                // While the device is in standby, a bundled demo image replaces the album art
                // after every artist or album update.
                if (DeviceManager.getInstance().isStandby()) {
                    albumArtView.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.demo_artwork));
                }
                return;
            case TITLE:
                if (titleLabel != null) {
                    titleLabel.setText(playbackManager.getTitle());
                }
                // falls through to refresh the controls
            case PLAYBACK_BUTTON_STATUS:
                this.updateControls();
                return;
            case FILE_FORMATS:
            case CAST_APP_NAME:
                this.updateFormatInfo(playbackManager.getFileFormats());
                return;
            case TIME:
            case DURATION:
                this.updateSeekBars();
                return;
            case JACKET_IMAGE:
                this.setArtwork(playbackManager.getJacketImage());
                return;
            // Clears every text, both bar values and the artwork before the new track's fields
            // arrive. The scrolling format label stays hidden until the next updateFormatInfo
            // call.
            case CONTENT_CHANGE:
                if (artistAlbumLabel != null) {
                    artistAlbumLabel.setText("");
                }
                if (fileFormatsLabel != null) {
                    fileFormatsLabel.setText("");
                    fileFormatsLabel.setVisibility(View.GONE);
                }
                if (formatLogoFrame != null) {
                    formatLogoFrame.setVisibility(View.GONE);
                }
                if (fileFormatsLabel2 != null) {
                    fileFormatsLabel2.setText("");
                }
                if (titleLabel != null) {
                    titleLabel.setText("");
                }
                seekBar.setValue(0);
                progressBar.setValue(0);
                albumArtView.setImageDrawable(defaultArt);
                return;
            // With the elapsed/total time display, a seekable source shows the draggable seekBar
            // and a non-seekable one shows the passive progressBar. Any other display mode hides
            // both bars.
            case SEEK_CAPABILITY:
                int elapsedVisibility = playbackManager.getTimeDisplayMode() == PlaybackManager.TimeDisplayMode.ELLAPSE_TOTAL
                        && playbackManager.getSeekSupport() == PlaybackManager.SeekSupport.POSSIBLE ? View.VISIBLE : View.INVISIBLE;
                int totalVisibility = playbackManager.getTimeDisplayMode() == PlaybackManager.TimeDisplayMode.ELLAPSE_TOTAL
                        && playbackManager.getSeekSupport() != PlaybackManager.SeekSupport.POSSIBLE ? View.VISIBLE : View.INVISIBLE;
                // Recomputes the seek bar's enabled state with the same rules updateControls uses,
                // without redrawing the other controls.
                boolean enabled = playbackManager.isControllable();
                if (playbackManager.hasButtonStatus() && !playbackManager.isButtonEnabled(PlaybackManager.ControlButton.PLAYPAUSE)) {
                    enabled = false;
                }
                seekBar.setEnabled(enabled && playbackManager.getSeekSupport() == PlaybackManager.SeekSupport.POSSIBLE);
                seekBar.setVisibility(elapsedVisibility);
                progressBar.setVisibility(totalVisibility);
                return;
            case MENU_STATUS:
                this.setMenuButton(menu1Button, playbackManager.getMenu1Rating());
                this.setMenuButton(menu2Button, playbackManager.getMenu2Rating());
                trackMenuButton.setVisibility(playbackManager.hasTrackMenu() ? View.VISIBLE : View.INVISIBLE);
                // For Deezer without per-button status, the previous button's visibility is
                // refreshed from hasPrevious as the menu status changes.
                if (sourceManager.getServiceType() == ServiceType.DEEZER && !playbackManager.hasButtonStatus()) {
                    if (playbackManager.hasPrevious()) {
                        prevButton.setVisibility(View.VISIBLE);
                    } else {
                        prevButton.setVisibility(View.INVISIBLE);
                    }
                }
                return;

        }
    }

    @Override
    public void onPlayStateChanged(PlaybackManager.PlayState state) {
        // The track buttons show a selected state while the device is fast-forwarding or
        // rewinding.
        nextButton.setSelected(state == PlaybackManager.PlayState.FF);
        prevButton.setSelected(state == PlaybackManager.PlayState.REW);
        // An active drag on the seek bar is reset unless the source is playing and can only stop.
        // Example: entering PAUSE resets it, and PLAY on a source that can pause resets it.
        if (state != PlaybackManager.PlayState.PLAY || playbackManager.canPause()) {
            seekBar.resetTracking();
        }
        this.updateControls();
    }


    @Override
    protected void onDetached(View view) {
        super.onDetached(view);
        // No delayed seek task may run once the panel is detached.
        delayHandler.cancelAll();
        playbackManager.removeListener(this);
        sourceManager.removeListener(this);
        // The three scrolling labels are released and nulled; other update methods null-check
        // them, so callbacks that arrive after this point are harmless.
        artistAlbumLabel.release();
        titleLabel.release();
        fileFormatsLabel.release();
        artistAlbumLabel = null;
        titleLabel = null;
        fileFormatsLabel = null;
    }

    @Override
    public void onRepeatShuffleChanged() {
        // Starts with the "repeat all" icon, which FOLDER and ALL keep. ONE and any other mode
        // replace it. The default label's position in the switch does not matter, since ONE,
        // FOLDER and ALL still go to their own cases.
        int repeatRes = R.drawable.pb_repeat_all;
        if (playbackManager.getRepeatMode() != PlaybackManager.RepeatMode.DISABLE) {
            switch (playbackManager.getRepeatMode()) {
                default:
                    repeatButton.setContentDescription("Repeat Off");
                    repeatRes = R.drawable.pb_repeat_off;
                    break;
                case ONE:
                    repeatButton.setContentDescription("Repeat One");
                    repeatRes = R.drawable.pb_repeat_one;
                    break;
                case FOLDER:
                    repeatButton.setContentDescription("Repeat Folder");
                    break;
                case ALL:
                    repeatButton.setContentDescription("Repeat All");
                    break;
            }

            repeatButton.setImageDrawable(ResourceUtils.getDrawableCompat(repeatRes));
            repeatButton.setVisibility(View.VISIBLE);
        } else {
            repeatButton.setVisibility(View.INVISIBLE);
        }

        // The same pattern applies to shuffle: ALL, FOLDER and ALBUM keep the "shuffle on" icon,
        // and every other mode falls to default and shows "shuffle off".
        int shuffleRes = R.drawable.pb_shuffle_on;
        if (playbackManager.getShuffleMode() != PlaybackManager.ShuffleMode.DISABLE) {
            switch (playbackManager.getShuffleMode()) {
                default:
                    shuffleButton.setContentDescription("Shuffle Off");
                    shuffleRes = R.drawable.pb_shuffle_off;
                    break;
                case ALL:
                    shuffleButton.setContentDescription("Shuffle All");
                    break;
                case FOLDER:
                    shuffleButton.setContentDescription("Shuffle Folder");
                    break;
                case ALBUM:
                    shuffleButton.setContentDescription("Shuffle Album");
                    break;
            }

            shuffleButton.setImageDrawable(ResourceUtils.getDrawableCompat(shuffleRes));
            shuffleButton.setVisibility(View.VISIBLE);
        } else {
            shuffleButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View createView() {
        // Widget fields are filled here, so the update methods can only run after this call.
        View view = this.inflateLayout(R.layout.layout_player_full_netusb_playback);

        albumArtFrame = view.findViewById(R.id.album_art_frame);
        albumArtView = (ImageView) view.findViewById(R.id.album_art_view);
        seekFrame = view.findViewById(R.id.seek_frame);

        trackMenuButton = (ImageButton) view.findViewById(R.id.track_menu_button);
        menu1Button = (ImageButton) view.findViewById(R.id.menu1_button);
        menu2Button = (ImageButton) view.findViewById(R.id.menu2_button);

        artistAlbumLabel = (ScrollLabel) view.findViewById(R.id.artist_album_label);
        fileFormatsLabel = (ScrollLabel) view.findViewById(R.id.file_formats_label);
        formatLogoFrame = view.findViewById(R.id.format_logo_frame);
        formatLogo = (ImageView) view.findViewById(R.id.format_logo);
        fileFormatsLabel2 = (TextView) view.findViewById(R.id.file_formats_label2);
        titleLabel = (ScrollLabel) view.findViewById(R.id.title_label);
        timeLabel = (TextView) view.findViewById(R.id.time_label);
        durationLabel = (TextView) view.findViewById(R.id.dur_label);
        seekBar = (StepSlideBar) view.findViewById(R.id.seek_bar);
        progressBar = (StepSlideBar) view.findViewById(R.id.progress_bar);
        playButton = (ImageButton) view.findViewById(R.id.play_button);
        prevButton = (ImageButton) view.findViewById(R.id.prev_button);
        nextButton = (ImageButton) view.findViewById(R.id.next_button);
        repeatButton = (ImageButton) view.findViewById(R.id.repeat_button);
        shuffleButton = (ImageButton) view.findViewById(R.id.random_button);

        // Each state loads two instances of the same resource; mutate() gives each disabled copy
        // its own state, so lowering its alpha to the top byte of color C005 leaves the enabled
        // copy unchanged.
        playDrawable = ResourceUtils.getDrawableCompat(R.drawable.pb_play);
        playDisabledDrawable = ResourceUtils.getDrawableCompat(R.drawable.pb_play);
        pauseDrawable = ResourceUtils.getDrawableCompat(R.drawable.pb_pause);
        pauseDisabledDrawable = ResourceUtils.getDrawableCompat(R.drawable.pb_pause);
        stopDrawable = ResourceUtils.getDrawableCompat(R.drawable.pb_stop);
        stopDisabledDrawable = ResourceUtils.getDrawableCompat(R.drawable.pb_stop);
        playDisabledDrawable.mutate().setAlpha(ResourceUtils.getColor2(R.color.C005) >> 24);
        pauseDisabledDrawable.mutate().setAlpha(ResourceUtils.getColor2(R.color.C005) >> 24);
        stopDisabledDrawable.mutate().setAlpha(ResourceUtils.getColor2(R.color.C005) >> 24);

        defaultArt = ResourceUtils.getDrawableCompat(R.drawable.cmn_albumart_alternative);
        albumArtView.setImageDrawable(defaultArt);
        albumArtView.setOnClickListener(new SpotifyClickListener(this));

        // Only the seek bar gets the value listener; progressBar takes no input.
        seekBar.setDelegate(this.seekListener);
        playButton.setOnClickListener(this.playClickListener);
        prevButton.setOnTouchListener(this.prevTouchListener);
        nextButton.setOnTouchListener(this.nextTouchListener);
        repeatButton.setOnClickListener(new NetRepeatClickListener(this));
        shuffleButton.setOnClickListener(new NetShuffleClickListener(this));
        menu1Button.setOnClickListener(new DelegateClickListener(this));
        menu2Button.setOnClickListener(new TransportClickListener(this));
        trackMenuButton.setOnClickListener(new SkipClickListener(this));

        ExternalAppUtils.whenLaidOut(view, new MiniPlayerLayoutListener(this));

        return view;
    }

    /**
     * Copies elapsed time and duration into both labels and both bars. Example: 65 s elapsed of
     * 240 s sets both ranges to 0..240 and both values to 65. With no duration, the range is 0..0.
     */
    public void updateSeekBars() {
        int progValue = 0;
        if (playbackManager.hasElapsedTime()) {
            progValue = playbackManager.getElapsedTime();
            // While the user drags the seek bar, the time label and the seek bar value are not
            // overwritten, so the drag position stays put. The range is still updated, and
            // progressBar always follows the device.
            if (!this.seekBar.isTracking()) {
                this.timeLabel.setText(playbackManager.getElapsedTimeText());
            }
            timeLabel.setVisibility(View.VISIBLE);
        } else {
            timeLabel.setVisibility(View.INVISIBLE);
        }
        int totalValue = 0;
        if (playbackManager.hasDuration()) {
            totalValue = playbackManager.getDuration();
            this.durationLabel.setText(playbackManager.getDurationText());
            durationLabel.setVisibility(View.VISIBLE);
        } else {
            durationLabel.setVisibility(View.INVISIBLE);
        }

        seekBar.setRange(0, totalValue, 1.0f);
        if (!seekBar.isTracking()) {
            seekBar.setValue(progValue);
        }
        progressBar.setRange(0, totalValue, 1.0f);
        progressBar.setValue(progValue);
    }

    /**
     * Rebuilds the whole panel from the manager's current state. SEEK_CAPABILITY and MENU_STATUS
     * are replayed through onContentChanged so their rules live in one place. MENU_STATUS runs
     * last, after updateControls, so its Deezer previous-button rule has the final say.
     */
    public void refreshAll() {
        this.onPlayStateChanged(this.playbackManager.getPlayState());
        this.updateSeekBars();
        this.onRepeatShuffleChanged();
        this.updateArtistAlbum();
        this.updateFormatInfo(playbackManager.getFileFormats());
        if (titleLabel != null) {
            titleLabel.setText(this.playbackManager.getTitle());
        }
        this.setArtwork(playbackManager.getJacketImage());
        this.onContentChanged(PlaybackManager.ContentField.SEEK_CAPABILITY);
        this.onContentChanged(PlaybackManager.ContentField.MENU_STATUS);
    }

}
