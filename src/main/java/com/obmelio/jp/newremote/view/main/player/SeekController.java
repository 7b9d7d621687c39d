/*
 * CD player view that extends CdPlayerView with a scrolling title line for folder and track, a
 * time line and an open key. createView must run first, because the change callbacks and
 * onDetached use the labels it looks up. onTrackChanged and onPositionChanged rebuild their line
 * from the view's cdModel each time they are called.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.cd.CdPlayer;
import com.obmelio.jp.newremote.view.widget.ScrollLabel;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.Locale;

/**
 * The CD player of a receiver with a full CD display: the simple player's keys, and the disc's
 * folder, track and time, and the open/close key.
 */
public class SeekController extends CdPlayerView {

    private ScrollLabel titleLabel;
    private TextView timeLabel;

    SeekController(Context ctx, Zone device) {
        super(ctx, device, R.layout.layout_player_full_cd_player);
    }

    @Override
    public View createView() {
        View frame = super.createView();
        titleLabel = (ScrollLabel) frame.findViewById(R.id.title_label);
        timeLabel = (TextView) frame.findViewById(R.id.time_label);
        // The open key's listener is given this view; openDisc below passes the request on to
        // cdModel.
        frame.findViewById(R.id.open_button).setOnClickListener(new CdOpenClickListener(this));
        return frame;
    }

    @Override
    protected void onDetached(View v) {
        super.onDetached(v);
        // This needs createView to have run, because titleLabel is set only there.
        titleLabel.release();
    }

    final void openDisc() {
        cdModel.openDisc();
    }

    @Override
    public void onTrackChanged(CdPlayer cdModel) {
        switch (this.cdModel.getDiscType()) {
            case CD_DISC_MP3:
                // MP3 discs show folder and track: folder 3 and track 12 give "<Folder> 3 /
                // <Track> 12" with the localized words; any other disc type shows an empty line.
                titleLabel.setText(String.format(Locale.getDefault(), "%s %d / %s %d",
                        ResourceUtils.getStringById(R.string.ctrlCdFolder), this.cdModel.getFolderNumber(),
                        ResourceUtils.getStringById(R.string.ctrlCdTrack), this.cdModel.getTrackNumber()));
                break;
            case CD_DISC_AUDIO:
                titleLabel.setText(String.format(Locale.getDefault(), "%s %d",
                        ResourceUtils.getStringById(R.string.ctrlCdTrack), this.cdModel.getTrackNumber()));
                break;
            default:
                titleLabel.setText("");
                break;
        }
    }

    @Override
    public void onPositionChanged(CdPlayer cdModel) {
        switch (this.cdModel.getPlayState()) {
            case CD_PLAYER_UNKNOWN:
            case CD_PLAYER_NODISK:
            case CD_PLAYER_STOP:
                // Unknown, no-disc and stop states clear the time; every other state shows it.
                timeLabel.setText("");
                break;
            default:
                int time = this.cdModel.getTime();
                // The time is split into minutes and seconds: 125 gives " 2:05", with the minutes
                // padded to two columns by a space.
                timeLabel.setText(String.format(Locale.getDefault(), "%2d:%02d", time / 60, time % 60));
                break;
        }
    }
}
