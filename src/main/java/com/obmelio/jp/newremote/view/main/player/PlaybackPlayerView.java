/*
 * Mini now-playing panel fed by a ConnectionManager that the constructor gets from the zone host's
 * registerRoom call. On attach it registers itself as a listener and loads the current item. Track
 * changes go through updateTrack and status changes through onStatusChanged. Together they switch
 * between the service-name text (no track) and the player frame (a track), load album art, and set
 * the play and next buttons. The art callback is removed from the old track before each switch and
 * again on detach, so an old track can no longer change the icon.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmelio.jp.newremote.PermissionHelper;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.device.playback.ConnectionManager;
import com.obmelio.jp.newremote.media.ArtCallback;
import com.obmelio.jp.newremote.media.MediaLibrary.TrackItem;
import com.obmelio.jp.newremote.view.widget.ScrollLabel;
import com.obmelio.pioneer.pioneerremote.R;

public class PlaybackPlayerView extends NowPlayingItemView implements ConnectionManager.Listener {

  @Override
  protected void onModelChanged() {
    onStatusChanged(playbackController.state());
  }

  @Override
  public void onStatusChanged(int status) {
    // The layout id comes from the caller, so the play and next buttons may be absent; both must
    // be present before either is touched.
    if (playButton != null && nextButton != null) {
      // Enable or disable the play button and next button...
      if (currentTrack == null || status == 0) {
        playButton.setEnabled(false);
        nextButton.setEnabled(false);
      } else {
        playButton.setEnabled(status != 2);
        nextButton.setEnabled(status == 3 ||
            status == 4);
      }
      // Change the image to indicate next action
      if (status == 4) {
        playButton.setImageDrawable(pauseDrawable);
        playButton.setContentDescription("Pause");
      } else {
        playButton.setImageDrawable(playDrawable);
        playButton.setContentDescription("Play");
      }
    }
    // The animation runs only while a track is set and the status is 4; any other case stops it.
    if (currentTrack != null && status == 4) {
      startAnimation();
    } else {
      stopAnimation();
    }
    // Position is refreshed after each status change, so every status update also re-reads the
    // controller position.
    onPositionChanged(playbackController.getPosition());
  }


  ConnectionManager playbackController;
  /**
   * Releases the ConnectionManager returned by a fresh registerRoom call on the zone's host;
   * PlaybackToggleListener calls this for state 1.
   */
  final void requestStop() { receiver.getHost().registerRoom().release(); }

  @Override
  public void showPlaybackError(int i) {}

  @Override
  public void onTrackChanged(TrackItem track) {
    updateTrack(track);
  }

  /**
   * One callback instance is shared across tracks, so the same object can be removed from the
   * previous track before it is added to the new one.
   */
  private ArtCallback albumArtListener = new AlbumArtLoadListener(this);
  private TrackItem currentTrack;

  private void updateTrack(TrackItem track) {
    // Detaching from the old track first keeps a late art load for that track from overwriting the
    // new track's icon.
    if (currentTrack != null) {
      currentTrack.removeArtCallback(albumArtListener);
    }
    currentTrack = track;

    if (track != null) {
      serviceText.setVisibility(View.INVISIBLE);
      playerFrame.setVisibility(View.VISIBLE);
      // Album art is requested only when storage permissions are granted; otherwise the default
      // no-image drawable is shown.
      if (PermissionHelper.hasStoragePermissions(getContext())) {
        track.addArtCallback(albumArtListener);
      } else {
        setIconDrawable(albumArtDefault);
      }
      if (titleLabel != null) {
        titleLabel.setText(track.getTitle());
        // The title starts vertically centred and moves to the bottom below only when an
        // artist/album line is shown.
        titleLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
      }
      if (artistAlbumLabel != null) {
        final String artistAlbum = PlayerText.joinTitles(track.getArtist(), track.getAlbum());
        // joinTitles producing an empty string, as when neither artist nor album gives text, hides
        // the line with GONE so it takes no space.
        if (artistAlbum.length() == 0) {
           artistAlbumLabel.setVisibility(View.GONE);
        } else {
          artistAlbumLabel.setVisibility(View.VISIBLE);
          artistAlbumLabel.setText(artistAlbum);
          titleLabel.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        }
      }

    } else {
      // With no track the service text shows the selector device's name and the player frame is
      // hidden but keeps its space.
      serviceText.setVisibility(View.VISIBLE);
      playerFrame.setVisibility(View.INVISIBLE);

      setIconDrawable(albumArtDefault);
      final String serviceName = receiver.getSelectorInfo().getDevice().getName();
      serviceText.setText(serviceName);
      if (titleLabel != null) {
        titleLabel.setText("");
      }
      if (artistAlbumLabel != null) {
        artistAlbumLabel.setText("");
      }
    }
    // Button states and position are recomputed from the controller after every track switch,
    // including a switch to null.
    onStatusChanged(playbackController.state());
    onPositionChanged(playbackController.getPosition());
  }

  @Override
  protected void onAttached(View contentView) {
    super.onAttached(contentView);
    playbackController.addListener(this);
    updateTrack(playbackController.getCurrentItem());
  }

  @Override
  protected void onDetached(View contentView) {
    super.onDetached(contentView);
    // Detach mirrors attach: the art callback and the controller listener are both removed, then
    // the scroll labels are released and nulled.
    if (currentTrack != null) {
      currentTrack.removeArtCallback(albumArtListener);
    }
    playbackController.removeListener(this);

    artistAlbumLabel.release();
    titleLabel.release();
    artistAlbumLabel = null;
    titleLabel = null;
  }

  @Override
  public void onPositionChanged(int percent) { }

  /**
   * The connection manager is fixed here, so every later listener registration and call uses this
   * one instance.
   */
  public PlaybackPlayerView( Context context, int layoutId, Zone device) {
    super(context, layoutId, device);
    this.receiver = device;
    this.playbackController = this.receiver.getHost().registerRoom();
  }

  private Zone receiver;

  @Override
  public View createView() {
    final View view = super.createView();

    serviceText = (TextView)view.findViewById(R.id.service_text);
    playerFrame = view.findViewById(R.id.player_frame);
    titleLabel = (ScrollLabel)view.findViewById(R.id.title_label);
    artistAlbumLabel = (ScrollLabel)view.findViewById(R.id.artist_album_label);
    serviceText.setOnClickListener(new ServiceTextClickListener(this));
    playerFrame.setOnClickListener(new PlayerFrameClickListener(this));

    playButton = (ImageButton)view.findViewById(R.id.play_button);
    nextButton = (ImageButton)view.findViewById(R.id.next_button);

    // The drawables must be loaded before setIconDrawable and before onStatusChanged switches the
    // play button's image.
    playDrawable = ResourceUtils.getDrawableCompat(R.drawable.minipb_play);
    pauseDrawable = ResourceUtils.getDrawableCompat(R.drawable.minipb_pause);
    albumArtDefault = ResourceUtils.getDrawableCompat(R.drawable.minipb_albumart_noimage);
    setIconDrawable(albumArtDefault);

    // Click listeners are attached only when both buttons exist in the inflated layout.
    if (playButton != null && nextButton != null) {
      playButton.setOnClickListener(new PlaybackToggleListener(this));
      nextButton.setOnClickListener(new RandomButtonClickListener(this));
    }
    return view;
  }

  private TextView serviceText;
  private ScrollLabel artistAlbumLabel;
  private ScrollLabel titleLabel;
  private ImageButton playButton;
  private ImageButton nextButton;
  private Drawable playDrawable;
  private Drawable pauseDrawable;
  private Drawable albumArtDefault;
  private View playerFrame;
}
