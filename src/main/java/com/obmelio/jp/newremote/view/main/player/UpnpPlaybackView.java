/*
 * Full UPnP playback panel. createView inflates the layout, looks up each control, puts the
 * display into an empty and disabled state, and schedules AlbumArtResizeListener to run after
 * layout. That listener reads the package-visible albumArtFrame and seekFrame fields to size them.
 * On detach the three scroll labels are released and set to null.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.widget.ScrollLabel;
import com.obmelio.jp.newremote.view.widget.StepSlideBar;
import com.obmelio.pioneer.pioneerremote.R;

public class UpnpPlaybackView extends BaseMainPanel
{

  UpnpPlaybackView(Context context, Zone device) {
    super(context, device);
  }

  /**
   * Returns every control to a blank state: default art, empty texts, a zero-width seek range, and
   * dimmed, disabled transport buttons.
   */
  private void resetDisplay() {
    albumArtView.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.cmn_albumart_alternative));

    if (artistAlbumLabel != null) {
      artistAlbumLabel.setText("");
    }
    if (titleLabel != null) {
      titleLabel.setText("");
    }
    durationLabel.setText("");
    timeLabel.setText("");
    // The range 0 to 0 leaves the seek bar with no span to move through; it is also disabled a few
    // lines below.
    seekBar.setRange(0, 0, 1.0f);
    seekBar.setValue(0);
    // The play button shows the pause image here even though it is disabled.
    playButton.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.pb_pause));
    seekBar.setEnabled(false);
    playButton.setEnabled(false);
    nextButton.setEnabled(false);
    prevButton.setEnabled(false);
    int disabledColor = ResourceUtils.getColor2(R.color.C005);
    // The alpha is derived from the top byte of the packed colour value, shifted down 24 bits and
    // divided by 256.
    float disabledAlpha = (float)(disabledColor >> 24) / 256f;

    playButton.setAlpha(disabledAlpha);
    nextButton.setAlpha(disabledAlpha);
    prevButton.setAlpha(disabledAlpha);
    repeatButton.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.pb_repeat_off));
    randomButton.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.pb_shuffle_off));
  }

  @Override
  protected void onAttached(View contentView) {
    super.onAttached(contentView);
  }

  @Override
  protected void onDetached(View contentView) {
    super.onDetached(contentView);

    // The labels are released before they are nulled; after detach, any path that reaches them
    // again needs a fresh createView.
    artistAlbumLabel.release();
    titleLabel.release();
    fileFormatsLabel.release();

    artistAlbumLabel = null;
    titleLabel = null;
    fileFormatsLabel = null;
  }

  @Override
  public View createView() {
    final View view = inflateLayout(R.layout.layout_player_full_upnp_playback);

    albumArtFrame = view.findViewById(R.id.album_art_frame);
    albumArtView = (ImageView)view.findViewById(R.id.album_art_view);

    seekFrame = view.findViewById(R.id.seek_frame);
    artistAlbumLabel = (ScrollLabel)view.findViewById(R.id.artist_album_label);
    fileFormatsLabel = (ScrollLabel)view.findViewById(R.id.file_formats_label);
    // The file-formats label starts hidden but keeps its space in the layout.
    fileFormatsLabel.setVisibility(View.INVISIBLE);

    titleLabel = (ScrollLabel)view.findViewById(R.id.title_label);

    timeLabel = (TextView)view.findViewById(R.id.time_label);
    durationLabel = (TextView)view.findViewById(R.id.dur_label);

    seekBar = (StepSlideBar)view.findViewById(R.id.seek_bar);
    playButton = (ImageButton)view.findViewById(R.id.play_button);
    prevButton = (ImageButton)view.findViewById(R.id.prev_button);
    nextButton = (ImageButton)view.findViewById(R.id.next_button);
    repeatButton = (ImageButton)view.findViewById(R.id.repeat_button);
    randomButton = (ImageButton)view.findViewById(R.id.random_button);

    // resetDisplay needs every view looked up above, so it has to run after all the findViewById
    // calls.
    resetDisplay();

    // Sizing is deferred until the view has been laid out, because the resize reads the view's
    // actual width and height.
    ExternalAppUtils.whenLaidOut(
        view,
        new AlbumArtResizeListener(this));
    return view;
  }

  View albumArtFrame;
  private ImageView albumArtView;
  View seekFrame;
  private ScrollLabel artistAlbumLabel;
  private ScrollLabel fileFormatsLabel;
  private ScrollLabel titleLabel;
  private TextView timeLabel;
  private TextView durationLabel;
  private StepSlideBar seekBar;
  private ImageButton playButton;
  private ImageButton prevButton;
  private ImageButton nextButton;
  private ImageButton repeatButton;
  private ImageButton randomButton;


}
