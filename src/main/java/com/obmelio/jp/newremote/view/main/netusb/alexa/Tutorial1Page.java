/*
 * Shows the first Alexa tutorial step. createView inflates its layout and sets the message in an
 * italic font loaded from the app's assets, using text from the receiver control's tutorial
 * messages. It wires the no button to TutorialLinkListener and the yes button to
 * TutorialNextListener, and both read appState from this page.
 */
package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

public class Tutorial1Page extends InflatedPanel {

    /**
     * Package-visible so that both button listeners can reach the Alexa callback and the device
     * info.
     */
    Zone appState;

    WeakReference<Activity>	activityRef;

    Tutorial1Page(Activity activity, Zone appState) {
        // Unlike the other pages here, this page gives the panel the activity itself rather than
        // the application context.
        super(activity);
        this.appState = appState;

        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    protected void onAttached(View rootView) {

    }

    @Override
    protected void onDetached(View rootView) {

    }

    @Override
    public View createView() {
        View rootView = inflateLayout(R.layout.layout_alexa_tutorial1);

        View		noButton = rootView.findViewById(R.id.no_button);
        View		yesButton = rootView.findViewById(R.id.yes_button);

        TextView	textView = (TextView) rootView.findViewById(R.id.message);

        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Bookerly-Italic.ttf"));
        textView.setText(appState.getHost().getReceiverControl().getTutorialMessage(R.string.alexa_tutorialMessage2));

        noButton.setOnClickListener(new TutorialLinkListener(this));
        yesButton.setOnClickListener(new TutorialNextListener(this));
        onReady();
        return rootView;
    }

    @Override
    public void	onReady() {}
}
