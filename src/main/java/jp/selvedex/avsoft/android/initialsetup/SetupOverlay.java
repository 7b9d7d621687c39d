/*
 * Inflated panels shown in the activity's permission frame during location setup. Each subclass
 * inflates its layout and attaches a listener to the layout's button_frame that calls back into
 * WebViewActivity: the source overlay opens location settings, and the permission overlay requests
 * the permission.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.app.Activity;
import android.view.View;

import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

public abstract class SetupOverlay extends InflatedPanel {
    /**
     * Held weakly so that a panel outliving the activity does not keep the activity in memory.
     */
    protected WeakReference<Activity> activityRef;

    public SetupOverlay(Activity activity) {
        super(activity);
        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Returns null once the activity has been collected; both button listeners check for that
     * before casting.
     */
    protected Activity getActivity() {
        return (activityRef != null) ? activityRef.get() : null;
    }

    public static class SourceOverlay extends SetupOverlay {
        public SourceOverlay(Activity activity) {
            super(activity);
        }

        @Override
        public View createView() {
            View view = inflateLayout(R.layout.layout_description_locale_source);

            view.findViewById(R.id.button_frame)
                    .setOnClickListener(new SourceButtonListener(this));
            return view;
        }
    }

    public static class PermissionOverlay extends SetupOverlay {
        public PermissionOverlay(Activity activity) {
            super(activity);
        }

        @Override
        public View createView() {
            View view = inflateLayout(R.layout.layout_description_locale_permission);

            view.findViewById(R.id.button_frame)
                    .setOnClickListener(new PermissionButtonListener(this));

            return view;
        }
    }
}
