/*
 * Shows the zone's audio and video information as two text blocks and keeps them current while the
 * panel is attached. createView inflates the layout, finds both labels and fills them from what
 * the zone holds now. onAttached registers the panel as a zone listener and asks an AudioSettings
 * zone to refresh both sets, and onChanged redraws only the block whose update event arrives.
 * onDetached unregisters, so updates stop once the panel leaves the screen.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.app.deviceinfo.AudioInformation;
import com.obmelio.jp.newremote.app.deviceinfo.VideoInformation;
import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * 
 * オーディオ/ビデオ信号情報 (IFA / IFV) の画面
 * 
 */
public class AudioInfoView extends InflatedPanel implements Zone.Listener {

    private Zone device;

    private TextView audioLabel;
    private TextView videoLabel;

    public AudioInfoView(Context context, Zone device) {
        super(context);
        this.device = device;
    }

    /**
     * Joins values one per line and skips null or empty ones, so no blank lines appear; for "A",
     * "", "B" the result is "A\nB".
     */
    private static void append(StringBuilder text, String value) {
        if (value == null || value.length() == 0)
            return;
        if (text.length() > 0)
            text.append('\n');
        text.append(value);
    }

    private void updateAudioInfo() {
        StringBuilder text = new StringBuilder();
        // info is null when the zone is not an AudioSettings or has no audio information yet, and
        // the label is then set to an empty string.
        AudioInformation info = (device instanceof AudioSettings) ? ((AudioSettings) device).getAudioInfo() : null;
        if (info != null) {
            append(text, info.getModelName());
            append(text, info.getManufacturer());
            append(text, info.getFriendlyName());
            append(text, info.getPresentationUrl());
            append(text, info.getUdn());
            append(text, info.getPqlsLabel());
        }
        // audioLabel is assigned in createView, so this relies on createView having run first.
        audioLabel.setText(text.toString());
    }

    private void updateVideoInfo() {
        StringBuilder text = new StringBuilder();
        VideoInformation info = (device instanceof AudioSettings) ? ((AudioSettings) device).getVideoInfo() : null;
        if (info != null) {
            append(text, info.getName());
            append(text, info.getModel());
            append(text, info.getFirmware());
            append(text, info.getHost());
            append(text, info.getPort());
            append(text, info.getNetwork());
            append(text, info.getMessage());
        }
        videoLabel.setText(text.toString());
    }

    @Override
    public View createView() {
        View view = inflateLayout(R.layout.layout_audio_info);
        audioLabel = (TextView) view.findViewById(R.id.text_label1);
        videoLabel = (TextView) view.findViewById(R.id.text_label2);
        // Fills the labels from the data already held; the refresh requested in onAttached reports
        // back through onChanged.
        updateAudioInfo();
        updateVideoInfo();
        return view;
    }

    @Override
    protected void onAttached(View view) {
        // Registers before requesting the refresh so that the resulting update events reach
        // onChanged.
        device.addListener(this);
        if (device instanceof AudioSettings) {
            ((AudioSettings) device).refreshAudioInfo(false);
            ((AudioSettings) device).refreshVideoInfo(false);
        }
    }

    @Override
    protected void onDetached(View view) {
        device.removeListener(this);
    }

    @Override
    public void onReady(Zone zone) {
    }

    @Override
    public void onChanged(Zone zone, RemoteController.Change change) {
        // Any other change leaves both labels as they are.
        switch (change) {
            case AUDIO_INFO_UPDATED:
                updateAudioInfo();
                break;
            case VIDEO_INFO_UPDATED:
                updateVideoInfo();
                break;
            default:
                break;
        }
    }
}
