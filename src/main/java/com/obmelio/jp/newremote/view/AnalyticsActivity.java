/*
 * Shows the analytics consent screen. It inflates the layout, underlines the privacy policy
 * button's text so it reads as a link, and gives each of the three buttons its own click listener
 * built with this activity.
 */
package com.obmelio.jp.newremote.view;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.obmelio.pioneer.pioneerremote.R;

public class AnalyticsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_analytics);

        Button btnPrivacyPolicy=(Button)findViewById(R.id.show_privacypolicy_button);
        Button btnAgree=(Button)findViewById(R.id.allow_button);
        Button btnDisagree=(Button)findViewById(R.id.deny_button);

        // OR-ing keeps the paint flags already set and only adds underlining.
        btnPrivacyPolicy.setPaintFlags(btnPrivacyPolicy.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        btnPrivacyPolicy.setOnClickListener(new PrivacyPolicyClickListener(this));
        btnAgree.setOnClickListener(new AgreeClickListener(this));
        btnDisagree.setOnClickListener(new DisagreeClickListener(this));
    }
}
