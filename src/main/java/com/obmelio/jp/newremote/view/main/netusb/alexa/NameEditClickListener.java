/*
 * Opens a text dialog prefilled with the page's current name when Edit is clicked, wires
 * DialogFocusListener to force the soft keyboard visible and DialogEditorActionListener to write
 * the name back on Done, then calls the page's onReady.
 */
package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.obmelio.pioneer.pioneerremote.R;

/**
 * This handles the "Edit" button in the Device Name page opening up
 * a dialog to handle the task.
 */
class NameEditClickListener implements View.OnClickListener {
    final NameSelectPage owner;

    NameEditClickListener(NameSelectPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        EditText input = new EditText(this.owner.activityRef.get());
        input.setText(this.owner.friendlyNameEdit.getText());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // Puts the cursor after the last character, e.g. at index 7 for a 7-letter name, so typing
        // appends.
        input.setSelection(input.getText().length());

        AlertDialog dialog = new AlertDialog.Builder(this.owner.activityRef.get()).
                setTitle(R.string.alexa_entername).
                setView(input).
                show();

        // Attached after show() because both listeners need the dialog that show() returns.
        input.setOnFocusChangeListener(new DialogFocusListener(this, dialog));
        input.setOnEditorActionListener(new DialogEditorActionListener(this, input, dialog));

        this.owner.onReady();
    }
}
