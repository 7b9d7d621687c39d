package com.obmelio.jp.newremote.view.main;

import android.view.View;

import com.obmelio.jp.newremote.view.popup.PresetDialogs;

/**
 * Long-click handler that opens the save-preset dialog for its slot, passing the panel title, the
 * shared preset memory and the slot index.
 */
class PresetButtonLongClickListener implements View.OnLongClickListener {
    final PersonalPresetView.PersonalPresetButton presetButton;

    PresetButtonLongClickListener(PersonalPresetView.PersonalPresetButton presetButton) {
        this.presetButton=presetButton;
    }

    @Override
    public boolean onLongClick(View v) {
        PresetDialogs.showSavePresetDialog(presetButton.outer.activityRef.get(), presetButton.outer.titleText, presetButton.presetSelection, presetButton.index);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
