package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shown when Alexa is ready. The bracketed part of the message is
 * linked to the Alexa app, or to its store page when the app is not
 * installed.
 */
public class AlexaTutorialView extends InflatedPanel {
    /**
     * A weak reference, so the panel does not hold the activity. createView needs the activity to
     * still be alive.
     */
    private WeakReference<Activity> activityRef;
    Zone session;

    /**
     * Construct the tutorial view.
     *
     * @param activity Used to look up the installed Alexa app.
     * @param session The device whose authorizer is run on completion.
     */
    AlexaTutorialView(Activity activity, Zone session) {
        super(activity);
        this.session = session;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Overrides InflatedPanel.onAttached.
     *
     * @param v Ignored.
     */
    @Override
    protected void onAttached(View v) {
    }

    /**
     * Overrides InflatedPanel.onDetached.
     *
     * @param v Ignored.
     */
    @Override
    protected void onDetached(View v) {
    }

    // Regex pattern for links.
    private static final String BRACKETS_REGEXP = "\\[(.+?)\\]";

    /**
     * Required method for creating the view.
     *
     * @return The inflated view.
     */
    @Override
    public View createView() {
        View apage = inflateLayout(R.layout.layout_alexa_tutorial3);

        View view = apage.findViewById(R.id.complete_button);

        TextView guide = (TextView) apage.findViewById(R.id.message);

        String message = ResourceUtils.getStringById(R.string.alexa_readyMessage2);

        List<String> links = new ArrayList<>();
        Pattern regexp = Pattern.compile(BRACKETS_REGEXP);
        Matcher matches = regexp.matcher(message);
        // Only the first bracketed span becomes a link. For example, "Open [Alexa app] now" gives
        // the link text "Alexa app". The message must contain such a span, or get(0) below has
        // nothing to read.
        if (matches.find()) {
            links.add(matches.group(1));
        }

        // Brackets are stripped before display so the link text matches what the user sees.
        message = message.replace("[", "").replace("]", "");

        guide.setText(message);

        String url;

        PackageManager manager = activityRef.get().getPackageManager();
        // A launch intent means the Alexa app is installed. Without one, the link goes to its
        // store page.
        Intent i = manager.getLaunchIntentForPackage("com.amazon.dee.app");

        if (null != i) {
            url = "https://alexa.amazon.com/?fragment=v2/smart-home";
        } else {
            url = "https://play.google.com/store/apps/details?id=com.amazon.dee.app";
        }

        // The captured text is compiled as a regex, so any regex metacharacters in it change what
        // gets linked.
        Linkify.addLinks(guide, Pattern.compile(links.get(0)),
                url, null,
                new UrlTransformFilter(this, url));

        view.setOnClickListener(new TutorialCompleteListener(this));

        this.onReady();
        return apage;
    }

    @Override
    public void onReady() {

    }
}
