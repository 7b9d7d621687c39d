/*
 * Edits the zone's room name in one text field, on top of SettingsBaseActivity's zone tracking.
 * onCreateContent fills the field from the zone's current name and wires editor-action,
 * clear-button and root-touch listeners. onLoadContent attaches the root container, tracks the
 * screen and asks for the keyboard each time the screen comes to the front. The name is written
 * only on back press, through saveZoneName, after the keyboard is hidden.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.ToolbarActivity;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * Edits the display (room) name of the zone.
 */
public final class ZoneNameSettingsActivity extends SettingsBaseActivity implements MenuKit {

    FrameLayout rootFrame;
    EditText nameEdit;

    /**
     * The name entered for the zone, and the screen it is entered on.
     */
    final class ZoneNameItem {
        /**
         * The inner item holds its outer activity explicitly, so code given only the item can
         * reach the screen.
         */
        final ZoneNameSettingsActivity activity = ZoneNameSettingsActivity.this;
        final String zoneName;

        ZoneNameItem(String zoneName) {
            this.zoneName = zoneName;
        }
    }

    /**
     * Sets the zone's room name if it was changed, and saves it.
     */
    static void saveZoneName(ZoneNameSettingsActivity activity, String name) {
        Zone zone = activity.sideDrawerFrame;
        // Writes are skipped when the zone is gone, the name is null, or it equals
        // getNameOrDefault(). The field starts from that same value, so backing out without typing
        // saves nothing.
        if (zone == null || name == null || name.equals(zone.getNameOrDefault())) {
            return;
        }
        zone.setRoomName(name);
        // After the name is set, the zone is flagged as edited and the whole host is saved, so the
        // change persists past this screen.
        zone.markNameEdited();
        zone.getHost().saveAll();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {

        rootFrame = (FrameLayout) findViewById(R.id.root_frame);
        nameEdit = (EditText) findViewById(R.id.room_name_edit);
        nameEdit.setText(sideDrawerFrame.getNameOrDefault());
        nameEdit.setOnEditorActionListener(new ZoneNameEditorActionListener(this));
        findViewById(R.id.delete_button).setOnClickListener(new ZoneNameClearListener(this));
        rootFrame.setOnTouchListener(new ZoneNameTouchListener(this));
    }

    @Override
    public void onBackPressed() {

        final InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input service can be null; then the hide is skipped and the save still runs.
        if (inputManager != null)
            inputManager.hideSoftInputFromWindow(rootFrame.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Saves before super.onBackPressed() leaves the screen, while sideDrawerFrame still holds
        // the zone being edited.
        saveZoneName(this, nameEdit.getText().toString());
        super.onBackPressed();
    }

    @Override
    final protected ToolbarActivity.NavigationMode getNavigationMode() {
        return ToolbarActivity.NavigationMode.BACK;
    }

    @Override
    final protected int getLayoutId() {
        return R.layout.activity_settings_room_name;
    }

    @Override
    final protected String getTitleText() {
        return ResourceUtils.getStringById(R.string.stg_displayName);
    }

    @Override
    protected void onLoadContent() {

        attachContainer((FrameLayout) findViewById(R.id.root_frame));

        // tracking.
        AnalyticsTracker
                .getInstance().trackScreen(
                this, "ZoneNameSetting");

        // Show the keyboard
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputManager != null) {
            // Sets the window's keyboard state as well as requesting input for the field, and only
            // when the input service exists.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            inputManager.showSoftInput(nameEdit, 0);
        }
    }
}
