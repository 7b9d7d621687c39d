/*
 * Shows the second Alexa tutorial step. createView inflates its layout, gives both message views
 * the same italic asset font and fills them with two tutorial messages from the receiver control.
 * It then wires the next button to Tutorial2NextListener, which reads appState from this page.
 */
package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

public class Tutorial2Page extends InflatedPanel {

    /**
     * Read by Tutorial2NextListener to reach the Alexa callback.
     */
    Zone appState;

    Tutorial2Page(Activity activity, Zone appState) {
        super(activity.getApplicationContext());
        this.appState = appState;
    }

    @Override
    protected void onAttached(View rootView) {

    }

    @Override
    protected void onDetached(View rootView) {

    }

    @Override
    public View createView() {
        View rootView = inflateLayout(R.layout.layout_alexa_tutorial2);
        View nextButton = rootView.findViewById(R.id.next_button);
        TextView messageView = (TextView) rootView.findViewById(R.id.message);
        TextView messageView2 = (TextView) rootView.findViewById(R.id.message2);

        // The typeface is loaded from assets once per createView, and both message views share it.
        Typeface face = Typeface.createFromAsset(getContext().getAssets(), "fonts/Bookerly-Italic.ttf");
        messageView.setTypeface(face);
        messageView2.setTypeface(face);
        messageView.setText(appState.getHost().getReceiverControl().getTutorialMessage(R.string.alexa_tutorialMessage6));
        messageView2.setText(appState.getHost().getReceiverControl().getTutorialMessage(R.string.alexa_tutorialMessage7));

        nextButton.setOnClickListener(new Tutorial2NextListener(this));
        onReady();
        return rootView;
    }

    @Override
    public void	onReady() {}
}
