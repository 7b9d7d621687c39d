package com.obmelio.jp.newremote.view.main.player;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.tuner.TunerPresetController;
import com.obmelio.jp.newremote.view.popup.NumberSelectPopup;
import com.obmelio.jp.newremote.view.popup.PopupBase;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.Locale;

/**
 * DAB tuner panel showing station text and preset number. It listens to the zone for changes only
 * while attached.
 */
public class DabTunerView extends BaseMainPanel implements Zone.Listener {

  DabTunerView(Context context, Zone device) {
    super(context, device);
  }

  public void refresh() {
    stationNameLabel.setText(tuner.getStationText());
    updatePresetLabel();
  }

  /**
   * The popup stays in overlay until its callback fires and clears the field.
   */
  private void attachOverlay(View panel, PopupBase popup) {
    overlay = popup;
    this.getDetail().showPopup(panel, popup, new PlayerStopListener(this));
  }

  final void showPresetPicker() {
    NumberSelectPopup selectView = new NumberSelectPopup(getContext());
    // Presets are offered from 1 up to the tuner's count, because index 0 is shown as no preset.
    selectView.setRange(1, tuner.getPresetCount());
    selectView.setCallback(new PresetSelectListener(this));
    attachOverlay(null, selectView);
  }

  @Override
  protected void onAttached(View contentView) {
    // Paired with removeListener in onDetached, so changes are only heard while the panel is
    // attached.
    device.addListener(this);
  }

  private void updatePresetLabel() {
    // Preset index 0 means no preset, shown as "--" in the no-preset color.
    if (tuner.getPresetIndex() == 0) {
      presetNameLabel.setText("--");
      presetNameLabel.setTextColor(ResourceUtils.getColor2(R.color.ctrl_panel_tuner_no_preset));
    } else {
      presetNameLabel.setText(String.format(Locale.getDefault(), "%d", tuner.getPresetIndex()));
      presetNameLabel.setTextColor(ResourceUtils.getColor2(R.color.ctrl_panel_tuner_preset));
    }
  }

  @Override
  public void onChanged(Zone device, RemoteController.Change what) {
    // Only preset and station changes affect this panel; other kinds are ignored.
    switch (what) {
      case TUNER_PRESET:
        updatePresetLabel(); break;
      case RADIO_STATION:
        stationNameLabel.setText(tuner.getStationText()); break;
    }
  }

  @Override
  public void onReady(Zone device) {

  }

  @Override
  protected void onDetached(View contentView) {
    device.removeListener(this);
    getDetail().setPowerState(false);
  }

  @Override
  public View createView() {
    final View view = inflateLayout(R.layout.layout_player_full_dab_tuner);
    // tuner must be set before refresh() at the end, which reads it.
    tuner = device.getDabController();
    stationNameLabel = (TextView)view.findViewById(R.id.station_name_label);
        view.findViewById(R.id.tuning_down_button).setOnClickListener(new DabViewTuneDownClick(this));
        view.findViewById(R.id.tuning_up_button).setOnClickListener(new DabViewTuneUpClick(this));

    view.findViewById(R.id.preset_down_button).setOnClickListener(new DabViewPresetDownClick(this));
        view.findViewById(R.id.preset_up_button).setOnClickListener(new DabViewPresetUpClick(this));
    presetNameLabel = (TextView)view.findViewById(R.id.preset_name_label);

        view.findViewById(R.id.memory_button).setOnClickListener(new DabViewMemoryClick(this));

    // Fills both labels from the current tuner state before any change event arrives.
    refresh();
    return view;
  }

  PopupBase overlay;
  TunerPresetController tuner;

  private TextView stationNameLabel;
  private TextView presetNameLabel;
}
