/*
 * A list row for a single media item that shows its title, an optional artist or album subtitle,
 * and art that arrives later through the ArtCallback interface. bind points the cell at a new item
 * and position, and moves the art registration from the old item to the new one so a reused row
 * does not take art meant for an item it no longer shows. Taps, long presses and touches go to
 * three listener objects that read the actions, position and item fields set by bind.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.media.ArtCallback;
import com.obmelio.jp.newremote.media.MediaLibrary.MediaItem;
import com.obmelio.jp.newremote.media.MediaLibrary.TrackItem;

import com.obmelio.pioneer.pioneerremote.R;

public class MediaItemCell extends LinearLayout implements ArtCallback {

  public MediaItemCell(Context context) {
    super(context);
  }

  public MediaItemCell(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MediaItemCell(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Set by bind and read by the click, long-click and touch listeners; null until the first bind.
   */
  CellActionHandler actions;
  int position;
  MediaItem item;

  @Override
  public void onArtLoaded(Drawable art) {
    ImageView iconView = (ImageView)findViewById(R.id.content_icon);
    iconView.setImageDrawable(art);
  }

  protected void updateSubtitle(MediaItem item, int flags) {
    TextView subtitleLabel = (TextView) findViewById(R.id.subtitle_label);
    if (subtitleLabel != null) {
      int visibility = View.GONE;
      // flags is a bit set in which bit 1 asks for the artist and bit 2 for the album, e.g. flags
      // 3 on a track gives "Artist / Album" and flags 2 gives only the album. Non-track items or
      // flags 0 hide the label.
      if (item instanceof TrackItem && flags != 0) {
        TrackItem track = (TrackItem)item;
        String artist = ((flags & 1) != 0) ? track.getArtist() : null;
        String album = ((flags & 2) != 0) ? track.getAlbum() : null;
        if (artist != null && album != null) {
          subtitleLabel.setText(artist + " / " + album);
        } else if (artist != null)
          subtitleLabel.setText(artist);
        else if (album != null)
          subtitleLabel.setText(album);
        else
          subtitleLabel.setText("");
        visibility = View.VISIBLE;
      }
      subtitleLabel.setVisibility(visibility);
    }
  }

  protected void bind(CellActionHandler actions, int position, MediaItem item) {
    // Unregister from the previous item first, or its late art could replace the icon of the item
    // this row now shows.
    if (this.item != null)
      this.item.removeArtCallback(this);
    this.actions = actions;
    this.position = position;
    this.item = item;
    TextView titleLabel = (TextView)findViewById(R.id.title_label);

    // item must be non-null from here on; its art is delivered later through onArtLoaded.
    this.item.addArtCallback(this);
    titleLabel.setText(this.item.getTitle());
    setOnClickListener(clickListener);
    setOnLongClickListener(longClickListener);
    setOnTouchListener(touchListener);
  }

  /**
   * Unregisters from the item so art that loads after the row leaves the window is not delivered
   * to it.
   */
  @Override
  protected void onDetachedFromWindow() {
    if (item != null)
      item.removeArtCallback(this);
    super.onDetachedFromWindow();
  }

  private View.OnClickListener clickListener = new MediaItemClickListener(this);
  private View.OnTouchListener touchListener = new MediaItemTouchListener(this);
  private View.OnLongClickListener longClickListener = new MediaItemLongClickListener(this);

}
