/*
 * Panel in the group edit activity that shows two explanatory labels and an OK button. Which ones
 * appear depends on the locale, on canMultiroom and on the device's standby state. reset disables
 * the activity's controls and schedules a GroupEditRefreshTask, under timer id 0, to re-enable
 * them after 5000. Detaching the panel cancels that pending task. The activity is held through a
 * weak reference.
 */
package com.obmelio.jp.newremote.view.settings;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class GroupEditExperienceFragment extends GroupEditActivity.GroupPanel {

    final WeakReference<GroupEditActivity> activityRef;
    private final boolean canMultiroom;
    private TimerScheduler refreshHandler;

    GroupEditExperienceFragment(final GroupEditActivity activity, final boolean canMultiroom) {
        super(activity);
        this.activityRef = new WeakReference<GroupEditActivity>(activity);
        refreshHandler = new TimerScheduler(new Handler(), 1);
        this.canMultiroom = canMultiroom;
    }

    /**
     * The flag is passed straight to setControlsEnabled: false disables the controls and true
     * enables them.
     */
    void setLoading(boolean flag) {
        final GroupEditActivity activity = activityRef.get();
        activity.setControlsEnabled(flag);
    }

    /**
     * Controls are disabled at once, then re-enabled when the task runs after the given delay;
     * reset passes 5000.
     */
    private void scheduleRefresh(int i) {
        setLoading(false);
        refreshHandler.scheduleOnce(0, i, new GroupEditRefreshTask(this));
    }

    private void cancelPending() {
        refreshHandler.cancel(0);
    }

    @Override
    protected void onAttached(View view) {

    }

    @Override
    protected void onDetached(View view) {
        // Cancelling id 0 keeps a pending refresh from touching the activity after the panel
        // leaves the screen.
        cancelPending();
    }

    @Override
    public View createView() {
        final View view = inflateLayout(R.layout.layout_group_edit_experience);
        final View ok = view.findViewById(R.id.ok_button);
        ok.setOnClickListener(new GroupEditOkListener(this));
        final Locale locale = Locale.getDefault();
        // Matches only the exact Japanese-in-Japan default locale. There both labels and the OK
        // button are hidden. Elsewhere the first label's text depends on canMultiroom, and standby
        // hides the second label and the button.
        if (Locale.JAPAN.equals(locale)) {
            view.findViewById(R.id.text_label1).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.text_label2).setVisibility(View.INVISIBLE);
            ok.setVisibility(View.INVISIBLE);
        } else {
            TextView label = view.findViewById(R.id.text_label1);
            label.setText(ResourceUtils.getStringById(canMultiroom ? R.string.fl_groupSettingCanMultiroom : R.string.groupSettingCanMultiroom));
            label.setVisibility(View.VISIBLE);
            if (DeviceManager.getInstance().isStandby()) {
                view.findViewById(R.id.text_label2).setVisibility(View.INVISIBLE);
                ok.setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(R.id.text_label2).setVisibility(View.VISIBLE);
                ok.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public void reset() {
        scheduleRefresh(5000);
    }

}
