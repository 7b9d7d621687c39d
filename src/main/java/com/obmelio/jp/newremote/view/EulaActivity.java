/*
 * Shows the EULA acceptance screen: an underlined button opens the full text, a checkbox records
 * agreement, and a start view with a separate label accepts and restarts the app. Each control
 * gets a listener built with this activity.
 */
package com.obmelio.jp.newremote.view;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.pioneer.pioneerremote.R;

public class EulaActivity extends AppCompatActivity {
    private Button showEulaButton;
    CheckBox acceptCheckBox;
    View startButton;
    TextView startButtonText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);

        showEulaButton=(Button)findViewById(R.id.show_eula_button);
        acceptCheckBox=(CheckBox)findViewById(R.id.accept_check_box);
        startButton=findViewById(R.id.start_button);
        startButtonText=(TextView) findViewById(R.id.start_button_text);

        showEulaButton.setPaintFlags(showEulaButton.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        showEulaButton.setOnClickListener(new OpenEulaListener(this));
        acceptCheckBox.setOnCheckedChangeListener(new EulaCheckListener(this));
        startButton.setOnClickListener(new EulaAcceptListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enabling is recomputed on every resume from the checkbox's current state, so the start
        // view and its label are enabled exactly when the box is ticked at that moment.
        startButton.setEnabled(acceptCheckBox.isChecked());
        startButtonText.setEnabled(acceptCheckBox.isChecked());
        // Screen tracking runs on each resume, so every return to this screen is tracked again.
        AnalyticsTracker.getInstance().trackScreen(this,"Eula");
    }
}
