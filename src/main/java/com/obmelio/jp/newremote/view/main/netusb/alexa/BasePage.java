/*
 * Provides a bare Alexa setup page. The constructor keeps the activity weakly along with the zone.
 * createView inflates the layout that getLayoutId names and then calls onReady, which does nothing
 * here.
 */
package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.app.Activity;
import android.view.View;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;

import java.lang.ref.WeakReference;

public class BasePage extends InflatedPanel {
    private WeakReference<Activity> activityRef;
    private Zone appState;

    BasePage(Activity activity, Zone appState) {
        super(activity.getApplicationContext());
        this.activityRef = new WeakReference<>(activity);
        this.appState = appState;
    }

    @Override
    protected void onAttached(View rootView) {

    }

    @Override
    protected void onDetached(View rootView) {

    }

    // Subclasses override this to supply the page layout.
    protected int getLayoutId() {
        // The base class names no layout, so createView works only in a subclass that overrides
        // this method. Calling this version throws a NullPointerException.
        throw null;
    }

    @Override
    public View createView() {
        View rootView = inflateLayout(getLayoutId());

        onReady();
        return rootView;
    }

    @Override
    public void	onReady() {}

}
