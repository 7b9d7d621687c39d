/*
 * Watches the key entry field of an EonkyoAuthKeyView and reacts after each edit. The placeholder
 * text is shown only while the field is empty. The submit button is enabled, and its label
 * recolored, only when the entry is exactly eight characters long.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.pioneer.pioneerremote.R;

class CodeLengthWatcher implements TextWatcher {

    final EonkyoAuthKeyView owner;
    final View button;

    CodeLengthWatcher(EonkyoAuthKeyView owner, View button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The length comes from owner.keyEdit, not the editable passed in. Length 0 shows keyText,
        // and any typed character hides it.
        owner.keyText.setVisibility(owner.keyEdit.getText().toString().length() == 0 ? View.VISIBLE : View.GONE);
        // the button is only enabled once exactly eight characters are entered
        if (owner.keyEdit.getText().toString().length() == 8) {
            this.button.setEnabled(true);
            this.owner.buttonLabel.setTextColor(ResourceUtils.getColor2(R.color.Text_027));
        } else {
            // Any other length, whether shorter or nine and more, disables the button and sets the
            // label to the second color.
            this.button.setEnabled(false);
            this.owner.buttonLabel.setTextColor(ResourceUtils.getColor2(R.color.Text_042));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
