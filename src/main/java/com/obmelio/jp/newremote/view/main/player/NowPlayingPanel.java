/*
 * Renders the compact now-playing item for a zone's media source: artwork, title, an artist/album
 * line, a play/pause button and a next button that also drives seeking. The zone's selector info
 * supplies the media queue and its playback manager; the panel listens to both while attached and
 * routes their events into refresh, which rebuilds the whole view from the manager's current
 * state. Seeking runs through beginSeekOf and endSeekOf, called by helper classes, and is
 * coordinated by the seeking and pendingTrackChange flags and a one-shot delayed task on the
 * scheduler.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.control.CellModel;
import com.obmelio.jp.newremote.control.MediaQueue;
import com.obmelio.jp.newremote.control.NetUsbList;
import com.obmelio.jp.newremote.control.PlaybackManager;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.widget.ScrollLabel;
import com.obmelio.pioneer.pioneerremote.R;

public class NowPlayingPanel extends NowPlayingItemView implements
		MediaQueue.NetUsbListener, PlaybackManager.PlaybackListener {

	private Drawable playIcon;
	private Drawable pauseIcon;
	private Drawable stopIcon;
	private Drawable albumArtPlaceholder;

	private TextView serviceText;

	private ImageButton playButton;
	/**
	 * endSeek re-enables this button at the end of every seek, whichever branch ran.
	 */
	ImageButton nextButton;

	private View playerFrame;
	private ScrollLabel titleLabel;
	private ScrollLabel artistAlbumLabel;

	PlaybackManager player;
	private MediaQueue deviceModel;

	private TimerScheduler scheduler;

	/**
	 * seeking is set on every beginSeek and cleared by endSeek; pendingTrackChange, when seeking
	 * is already false at release, makes endSeek stop the fast search instead of skipping a track.
	 */
	boolean seeking;
	boolean pendingTrackChange;

	public NowPlayingPanel(Context context, int type, Zone inst) {
		super(context, type, inst);
		deviceModel = inst.getSelectorInfo();
		player = deviceModel.getPlaybackManager();
		// new Handler() binds to the constructing thread's Looper, so the panel must be built on a
		// thread that has one; id 0 is the only id used here for the seek delay.
		scheduler = new TimerScheduler(new Handler(), 1);
	}

	// Entry points used by the separate touch and delay helper classes
	static void beginSeekOf(NowPlayingPanel panel, boolean forward) {
		panel.beginSeek(forward);
	}

	static void endSeekOf(NowPlayingPanel panel, boolean result, boolean forward) {
		panel.endSeek(result, forward);
	}

	private void beginSeek(boolean forward) {
		// Cancelling id 0 first drops any delayed task left from an earlier press, so at most one
		// is pending.
		scheduler.cancel(0);
		seeking = true;
		// The 750 delay task is scheduled only when the player can fast-search; otherwise nothing
		// here clears seeking before endSeek.
		if(player.canFastSearch()) {
			pendingTrackChange = false;
			scheduler.scheduleOnce(0, 750, new SeekDelayTask(this, forward));
		}
	}

	private void endSeek(boolean result, boolean forward) {
		scheduler.cancel(0);
		// Example: with fast search unavailable, beginSeek(true) then endSeek(true, true) finds
		// seeking set and calls trackNext; endSeek(true, false) calls trackPrevious, and a false
		// result skips nothing.
		if(seeking) {
			seeking = false;
			if(result) {
				if(forward) {
					player.trackNext();
				} else {
					player.trackPrevious();
				}
			}
		} else if(pendingTrackChange) {
			player.stopFastSearch();
		}
		if(nextButton != null) {
			nextButton.setEnabled(true);
		}
	}

	private String formatArtistAlbum() {
		// An empty joined string hides the artist/album line in refresh.
		return PlayerText.joinTitles(player.getArtist(), player.getAlbum());
	}

	private void updateNextButton() {
		if(nextButton != null) {
			// With per-button status from the player, visibility and enabled state follow it and
			// EOF still disables the button; without it the button shows only when a next track
			// exists.
			if(player.hasButtonStatus()) {
				nextButton.setVisibility(player.isButtonVisible(PlaybackManager.ControlButton.TRACK_NEXT) ? View.VISIBLE : View.INVISIBLE);
				nextButton.setEnabled(player.getPlayState() != PlaybackManager.PlayState.EOF && player.isButtonEnabled(PlaybackManager.ControlButton.TRACK_NEXT));
			} else {
				nextButton.setVisibility(player.hasNext() ? View.VISIBLE : View.INVISIBLE);
				nextButton.setEnabled(player.getPlayState() != PlaybackManager.PlayState.EOF);
			}
		}
	}

	private void updatePlayButton() {
		if(playButton != null) {
			if(player.hasButtonStatus()) {
				playButton.setVisibility(player.isButtonVisible(PlaybackManager.ControlButton.PLAYPAUSE) ? View.VISIBLE : View.INVISIBLE);
				playButton.setEnabled(player.getPlayState() != PlaybackManager.PlayState.EOF && player.isButtonEnabled(PlaybackManager.ControlButton.PLAYPAUSE));
			} else {
				playButton.setVisibility(View.VISIBLE);
				playButton.setEnabled(player.getPlayState() != PlaybackManager.PlayState.EOF);
			}
		}
	}

	private void refresh() {
		// No content: the service text replaces the player frame and stopAnimation is called.
		if (!player.hasContent()) {
			stopAnimation();
			serviceText.setVisibility(View.VISIBLE);
			playerFrame.setVisibility(View.INVISIBLE);
			// For playback-control, network or USB selectors a known media device gets the
			// placeholder art and its own name; every other case falls back to the zone's device
			// icon and name.
			if (PlayerText.supportsPlaybackControls(device) || DeviceInfoUtil.isNetworkSource(device.getSelectorType())
					|| DeviceInfoUtil.isNetworkOrUsb(device.getSelectorType())) {
				if (deviceModel.getDevice() != null) {
					setIconDrawable(albumArtPlaceholder);
					serviceText.setText(deviceModel.getDevice().getName());
				} else {
					setIconDrawable(getDeviceIcon());
					serviceText.setText(getDeviceName());
				}
			} else {
				setIconDrawable(getDeviceIcon());
				serviceText.setText(getDeviceName());
			}
		} else {
			serviceText.setVisibility(View.INVISIBLE);
			playerFrame.setVisibility(View.VISIBLE);
			if (DeviceManager.getInstance().isStandby()) {
				setIconDrawable(ResourceUtils.getDrawableCompat(R.drawable.demo_artwork));
			} else {
				Bitmap image = player.getJacketImage();
				if (image != null) {
					setIconDrawable(new BitmapDrawable(getContext().getResources(), image));
				} else {
					setIconDrawable(albumArtPlaceholder);
				}
			}
			if (titleLabel != null) {
				titleLabel.setText(player.getTitle());
				// The title centres vertically when alone; a non-empty artist/album line below
				// moves it to the bottom.
				titleLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
			if (artistAlbumLabel != null) {
				String text = formatArtistAlbum();
				if (text.length() == 0) {
					artistAlbumLabel.setVisibility(View.GONE);
				} else {
					artistAlbumLabel.setVisibility(View.VISIBLE);
					artistAlbumLabel.setText(text);
					titleLabel.setGravity(Gravity.LEFT | Gravity.BOTTOM);
				}
			}
			// Button updates need both buttons; a layout missing either skips them all.
			if(playButton != null && nextButton != null) {
				String action = "Play";
				switch (player.getPlayState()) {
					case PLAY:
					case FF:
					case REW:
						// PLAY, FF and REW count as playing: the button offers pause, or stop when
						// the source cannot pause, and its description becomes Pause.
						playButton.setImageDrawable(player.canPause() ? pauseIcon : stopIcon);
						action = "Pause";
						break;
					default:
						playButton.setImageDrawable(playIcon);
						break;
				}
				playButton.setContentDescription(action);
				updatePlayButton();
				updateNextButton();
				nextButton.setSelected(player.getPlayState() == PlaybackManager.PlayState.FF);
			}
			// Only PLAY starts the animation and only PAUSE or STOP stop it; other states such as
			// FF leave it as it was.
			switch (player.getPlayState()) {
				case PLAY:
					startAnimation();
					break;
				case PAUSE:
				case STOP:
					stopAnimation();
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onAttached(View v) {
		super.onAttached(v);
		// Drawing happens once before the listeners are added, so the view is current on attach.
		onPlayStateChanged(player.getPlayState());
		deviceModel.addListener(this);
		player.addListener(this);
	}

	@Override
	protected void onDetached(View v) {
		super.onDetached(v);
		deviceModel.removeListener(this);
		player.removeListener(this);
		// Cancelling all timers drops a pending seek delay; the labels are released and nulled, so
		// later refreshes skip their updates through the null checks.
		scheduler.cancelAll();
		artistAlbumLabel.release();
		titleLabel.release();
		artistAlbumLabel = null;
		titleLabel = null;
	}

	@Override
	public void onListChanged(NetUsbList list) {
	}

	@Override
	public void onRepeatShuffleChanged() {
	}

	@Override
	public void onCellChanged(CellModel data) {
	}

	@Override
	public void onScreenChanged(MediaQueue.NetUsbScreen screen, MediaQueue.NetUsbChangeType type) {
	}

	@Override
	public void onDeviceInfoChanged(DeviceInfo2 oldDevice, DeviceInfo2 newDevice) {
		refresh();
	}

	@Override
	public void onStorageChanged(MediaQueue.NetUsbStorageType type) {
	}

	@Override
	public void onContentChanged(PlaybackManager.ContentField field) {
		// Only these five fields redraw the panel; other content fields are ignored.
		switch(field) {
		case CONTENT_CHANGE:
		case ARTIST:
		case TITLE:
		case JACKET_IMAGE:
		case PLAYBACK_BUTTON_STATUS:
			refresh();
		}
	}

	@Override
	public void onPlayStateChanged(PlaybackManager.PlayState status) {
		refresh();
	}

	@Override
	public void onMessage(String first, String second) {
	}

	@Override
	public View createView() {
		View v = super.createView();
		serviceText = (TextView) v.findViewById(R.id.service_text);
		playerFrame = v.findViewById(R.id.player_frame);
		titleLabel = (ScrollLabel) v.findViewById(R.id.title_label);
		artistAlbumLabel = (ScrollLabel) v.findViewById(R.id.artist_album_label);
		serviceText.setOnClickListener(new ItemClickListener(this));
		playerFrame.setOnClickListener(new CallbackClickListener2(this));
		playButton = (ImageButton) v.findViewById(R.id.play_button);
		nextButton = (ImageButton) v.findViewById(R.id.next_button);
		// Play and next handlers are attached only when the layout has both buttons.
		if(playButton != null && nextButton != null) {
			playButton.setOnClickListener(playClickListener);
			nextButton.setOnTouchListener(nextTouchListener);
		}

		playIcon = ResourceUtils.getDrawableCompat(R.drawable.minipb_play);
		pauseIcon = ResourceUtils.getDrawableCompat(R.drawable.minipb_pause);
		stopIcon = ResourceUtils.getDrawableCompat(R.drawable.minipb_stop);
		albumArtPlaceholder = ResourceUtils.getDrawableCompat(R.drawable.minipb_albumart_noimage);
		// Comes after the icons load, since refresh puts them on the play button.
		onPlayStateChanged(player.getPlayState());
		return v;
	}

	@Override
	protected void onModelChanged() {
		refresh();
	}

	private View.OnClickListener playClickListener = new PlayClickListener(this);
	private View.OnTouchListener nextTouchListener = new NextTouchListener2(this);
}
