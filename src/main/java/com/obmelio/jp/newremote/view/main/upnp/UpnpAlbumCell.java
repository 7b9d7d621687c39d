/*
 * An expandable album row that shows the album's title, an optional subtitle and art, and adds a
 * SongListView with the album's tracks below its content when the album is selected. Taps go
 * through AlbumClickListener, which calls showSongs or toggleSongs; bind applies the list's
 * selection state the same way, so a reused row matches the album it now shows. The nested
 * SongListView loads its tracks when attached, rebuilds its rows each time the tracks report a
 * change, and after its first build can animate itself open. Collapsing animates it shut, and
 * CollapseCallback then removes it.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.media.ArtCallback;
import com.obmelio.jp.newremote.media.MediaLibrary.AlbumInfo;
import com.obmelio.jp.newremote.media.MenuTree.AlbumTracks;
import com.obmelio.jp.newremote.media.ContainerListener;
import com.obmelio.jp.newremote.media.MediaLibrary.TrackItem;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.ViewAnimator.FinishListener;

import com.obmelio.pioneer.pioneerremote.R;

import java.util.Locale;

public final class UpnpAlbumCell extends LinearLayout implements ArtCallback {

    public UpnpAlbumCell(Context context) {
        super(context);
    }

    public UpnpAlbumCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpnpAlbumCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing when no list is attached; clearing the field lets toggleSongs and later calls
     * see that the list is gone.
     */
    final void removeSongList() {
        if (songList != null) {
            removeView(songList);
            songList = null;
        }
    }

    /**
     * Appends the list after the cell's existing children at full width and at the height of its
     * rows, and records it as the current list.
     */
    private void addSongList(SongListView view) {
        songList = view;
        addView(songList, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds a new song list for this album's position. The animated flag only decides whether the
     * list animates open after its first population; the tracks begin loading once it is attached.
     */
    final void showSongs(boolean animated) {
        addSongList(new SongListView(getContext(), tracks.getTracks(position), animated));
    }

    /**
     * Only collapses: when a list is present it runs the collapse, animated or not, and
     * CollapseCallback then removes the list. When there is no list it does nothing.
     */
    void toggleSongs(boolean animated) {
        if (songList != null) {
            songList.animateExpand(animated, new CollapseCallback(this));
        }
    }

    @Override
    public void onArtLoaded(Drawable art) {
        ImageView iconView = (ImageView)findViewById(R.id.content_icon);
        iconView.setImageDrawable(art);
    }

    /**
     * Rebinds a possibly reused row. The old song list and art registration are dropped first so
     * nothing from the previous album remains, then the new album's selection state decides,
     * without animation, whether songs are shown.
     */
    protected void bind(UpnpAlbumListView album, AlbumTracks tracks, int position, AlbumInfo info) {
        removeSongList();
        if (this.info != null)
            this.info.removeArtCallback(this);
        this.album = album;
        this.tracks = tracks;
        this.position = position;
        this.info = info;
        ViewGroup contentFrame = (ViewGroup)findViewById(R.id.content_frame);
        ImageView iconView = (ImageView)findViewById(R.id.content_icon);
        TextView titleLabel = (TextView)findViewById(R.id.title_label);
        TextView subtitleLabel = (TextView)findViewById(R.id.subtitle_label);

        // info must be non-null here; its art arrives later through onArtLoaded.
        this.info.addArtCallback(this);
        titleLabel.setText(this.info.getTitle());
        if (album.isAlbumHeaderShown()) {
            subtitleLabel.setVisibility(View.VISIBLE);
            subtitleLabel.setText(this.info.getSubtitle());
        }
        else
            subtitleLabel.setVisibility(View.GONE);

        // removeSongList has already run above, so toggleSongs(false) finds no list, and an
        // unselected row simply shows no songs.
        if (album.isSelected(this.position))
            showSongs(false);
        else
            toggleSongs(false);

        // The listeners sit on the content frame rather than on the whole cell, so only the album
        // area triggers album click, long-click and touch handling.
        contentFrame.setOnClickListener(clickListener);
        contentFrame.setOnLongClickListener(longClickListener);
        contentFrame.setOnTouchListener(touchListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the attached song list detaches it, which releases its tracks and unregisters
        // it as their listener.
        this.removeSongList();
        if (this.info != null)
            this.info.removeArtCallback(this);
        super.onDetachedFromWindow();
    }

    private View.OnClickListener clickListener = new AlbumClickListener(this);
    private View.OnTouchListener touchListener = new AlbumTouchListener(this);
    private View.OnLongClickListener longClickListener = new AlbumLongClickListener(this);

    /**
     * position, info and album are package-visible so the album and song listeners can read them.
     */
    int position;
    AlbumInfo info;
    UpnpAlbumListView album;
    private AlbumTracks tracks;
    private SongListView songList;

    /**
     * A vertical stack of song rows for one album, owned by the enclosing cell, that listens to
     * its AlbumTracks while it is attached.
     */
    public final class SongListView extends LinearLayout implements ContainerListener {

        public SongListView(Context context, AlbumTracks tracks, boolean animated) {
            super(context);
            this.tracks = tracks;
            // Marks that the first population has not happened yet, so the show animation runs
            // once and not on every later track change.
            pendingPopulate = true;
            this.animated = animated;
            setOrientation(VERTICAL);
        }

        /**
         * Rebuilds every row from scratch on each call. Each row's tag holds its index, which the
         * song listeners use to look up the track.
         */
        private void populateSongs() {
            LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Without an inflater service nothing is rebuilt, and pendingPopulate stays set.
            if (inflater == null)
                return;
            int n = tracks.size();
            removeAllViews();
            for (int i = 0; i < n; ++i) {
                View view = inflater.inflate(R.layout.layout_upnp_album_song_cell, null);
                TextView titleLabel = (TextView)view.findViewById(R.id.title_label);
                TextView durLabel = (TextView)view.findViewById(R.id.dur_label);
                TrackItem track = (TrackItem)tracks.getItem(i);
                // Prefixes the track number only when it is above zero, e.g. track 3 titled Intro
                // shows "3.Intro" while track 0 shows just "Intro".
                String title = track.getTrackNumber() > 0 ? String.format(Locale.getDefault(), "%d.%s", track.getTrackNumber(), track.getTitle()) : track.getTitle();
                titleLabel.setText(title);
                durLabel.setText(track.getDurationText());
                view.setTag(i);
                view.setOnClickListener(clickListener);
                view.setOnLongClickListener(longClickListener);
                view.setOnTouchListener(touchListener);
                addView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            // Applies only after the first build; the show animation waits for layout because it
            // starts from half the measured height.
            if (pendingPopulate) {
                pendingPopulate = false;
                if (animated) {
                    ExternalAppUtils.whenLaidOut(this, new ShowSongsCallback(this));
                }
            }
        }

        /**
         * The collapse slides the list up by half its height while scaling its height to zero, and
         * only the scale animation's finish is passed on to callback. When not animated, callback
         * runs at once with cancelled set to true.
         */
        private void animateExpand(boolean animated, FinishListener callback) {
            if (animated) {
                ViewAnimator.translateYToWithCallback(this, -(getHeight() / 2), null);
                ViewAnimator.scaleYTo(this, 0.0f, new ChainedAnimationCallback(this, callback));
            }
            else
                callback.onFinished(true);
        }

        /**
         * Starts from the collapsed pose, raised by half its height and flattened to zero, then
         * scales back to full height and slides into place. For example, a 200px list starts at
         * -100; it needs a measured height, hence the wait for layout.
         */
        final void animateShow() {
            setTranslationY(-getHeight() / 2);
            setScaleY(0.0f);
            ViewAnimator.scaleYTo(this, 1.0f, null);
            ViewAnimator.translateYToWithCallback(this, 0, null);
        }

        @Override
        public void onTracksChanged(AlbumTracks tracks) {
            populateSongs();
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Registers before calling load so a change reported during loading reaches
            // populateSongs.
            tracks.addListener(this);
            tracks.load();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Releases the tracks and stops listening, undoing the load and addListener calls made
            // on attach.
            tracks.release();
            tracks.removeListener(this);
        }

        private View.OnClickListener clickListener = new SongClickListener(this);
        private View.OnTouchListener touchListener = new SongTouchListener(this);
        private View.OnLongClickListener longClickListener = new SongLongClickListener(this);

        private boolean pendingPopulate;
        private boolean animated;

        AlbumTracks tracks;

        // Owning album cell, reached by the song row listeners.
        final UpnpAlbumCell cell = UpnpAlbumCell.this;
    }
}
