/*
 * Builds and shows two alert dialogs about personal presets, with their text taken from
 * ResourceUtils. One is a notice with only an OK button. The other asks to save over a preset
 * slot; its OK button uses a DialogItemClickListener built from the last loaded preset memory and
 * the slot index.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.Context;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.AudioSettings.PresetMemory;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.pioneer.pioneerremote.R;

public class PresetDialogs
{
    public static void showNotSavedDialog(Context context)
    {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        
        builder.setTitle(ResourceUtils.getStringById(R.string.notSavedPersonalPreset));           
        builder.setMessage(ResourceUtils.getStringById(R.string.notSavedPersonalPresetMessage))
            .setCancelable(true)
            .setPositiveButton(ResourceUtils.getStringById(R.string.ok), new NoOpDialogListenerAlt());
        
        builder.show();
    }
    
    public static void showSavePresetDialog(Context context, String title, PresetMemory lastLoadedPresetMemory, int presetToOverwrite)
    {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        
        builder.setTitle(title);           
        // The slot index is zero-based, so presetToOverwrite 0 is shown to the user as Preset 1
        // below the message.
        builder.setMessage(ResourceUtils.getStringById(R.string.savePersonalPreset) + String.format("\n\nPreset %x", presetToOverwrite+1))
            .setCancelable(true)
            .setPositiveButton(ResourceUtils.getStringById(R.string.ok), new DialogItemClickListener(lastLoadedPresetMemory, presetToOverwrite))
            .setNegativeButton(ResourceUtils.getStringById(R.string.cancel), new NoOpDialogListener());
        
        builder.show();
    }
}
