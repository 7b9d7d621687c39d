/*
 * Shows the state of a running download, driven by the zone's multiroom download progress. After
 * createView assigns the views, each EONKYO_DOWNLOAD change re-runs onReady. That method switches
 * between an animated download bar, a frozen suspend bar with a blinking percentage, and a
 * completion view with two navigation buttons. Two timers on one scheduler drive the animation:
 * ProgressTickTask advances progressValue and both bars, and BlinkTask toggles progressLabel. Both
 * tasks reach into this controller's package-visible fields. Detaching unregisters the listener
 * and cancels both timers.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.jp.newremote.view.widget.StepSlideBar;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Shows the progress of an e-obmelio download.
 */
public class DownloadingController extends InflatedPanel implements Zone.Listener
{
    /**
     * Two bars over the same 0..50 range: downloadBar is shown while downloading or complete, and
     * suspendBar while suspended.
     */
    StepSlideBar downloadBar;
    StepSlideBar suspendBar;
    private TextView titleLabel;
    /**
     * Package-visible so BlinkTask can toggle its visibility.
     */
    TextView progressLabel;
    private TextView messageLabel;
    private View completeButton;
    private View gotoPlayButton;
    WeakReference<Activity> activityRef;
    Zone model;
    private boolean completed;

    private TimerScheduler scheduler;
    /**
     * Animation step shared with ProgressTickTask, which raises it by 1 per tick and wraps from 51
     * back to 0.
     */
    int progressValue;

    /**
     * Timer ids passed to the scheduler; each id is scheduled at most once at a time, through the
     * isScheduled checks.
     */
    private static final int TIMER_PING = 0;
    private static final int TIMER_BLINK = 1;

    DownloadingController(Activity activity, Zone model)
    {
        super(activity.getApplicationContext());
        this.activityRef = new WeakReference<>(activity);
        this.model = model;

        // The Handler is bound to the looper of the thread that builds the controller, and both
        // timers post through it.
        this.scheduler = new TimerScheduler(new Handler(), 2);
        this.progressValue = 0;
        this.completed = false;
    }

    private String formatPercent(int percent)
    {
        // Formats a whole percentage for the label, for example 42 becomes "42%".
        return String.format(Locale.getDefault(), "%d%%", percent);
    }

    private void startBlinking() {
        // The guard keeps repeated onReady calls from stacking blink timers; the first toggle
        // comes after 1000 ms and then every 1000 ms.
        if (scheduler.isScheduled(TIMER_BLINK) == false) {
            scheduler.scheduleRepeating(TIMER_BLINK, 1000, 1000, new BlinkTask(this));
        }
    }

    private void startProgressTimer() {
        // progressValue is reset only when a fresh timer starts, so a DOWNLOADING refresh
        // mid-animation does not jump the bars. At 100 ms per tick, one sweep of 0..50 takes about
        // 5.1 s.
        if (!scheduler.isScheduled(TIMER_PING)) {
            progressValue = 0;
            scheduler.scheduleRepeating(TIMER_PING, 100, 100, new ProgressTickTask(this));
        }
    }

    private void stopBlinking() {
        scheduler.cancel(TIMER_BLINK);
    }

    private void stopProgressTimer() {
        scheduler.cancel(TIMER_PING);
    }

    @Override
    protected void onAttached(View root)
    {
        // Registered on attach and removed on detach, so zone changes reach onReady only while the
        // panel is shown.
        this.model.addListener(this);
    }

    @Override
    public void onReady(Zone zone) {

    }

    @Override
    public void onChanged(Zone zone, RemoteController.Change change)
    {
        // Only EONKYO_DOWNLOAD changes refresh the panel; all other changes are ignored.
        switch (change) {
            case EONKYO_DOWNLOAD:
                onReady();
                break;
            default:
                return;
        }
    }

    @Override
    protected void onDetached(View root)
    {
        this.model.removeListener(this);
        // Cancels both timers so neither task touches the views after the panel is removed.
        scheduler.cancelAll();
    }

    @Override
    public void onReady()
    {
        // Set only by the three states that reach the message update at the end. FAIL and unknown
        // states return early, so messageLabel keeps its earlier text.
        int mesId = 0;
        // Reads the view fields directly, so it relies on createView having assigned them first.
        switch(this.model.getHost().getMultiroomControl().getDownloadProgress().getState()){
            // Animates the download bar and shows the reported percentage steadily; blinking stops
            // in case the state just left SUSPENDING.
            case DOWNLOADING:
                this.completed = false;
                downloadBar.setVisibility(View.VISIBLE);
                suspendBar.setVisibility(View.INVISIBLE);
                startProgressTimer();
                stopBlinking();
                progressLabel.setText(formatPercent(this.model.getHost().getMultiroomControl().getDownloadProgress().getProgress()));
                progressLabel.setVisibility(View.VISIBLE);
                completeButton.setVisibility(View.INVISIBLE);
                gotoPlayButton.setVisibility(View.INVISIBLE);
                this.titleLabel.setText(ResourceUtils.getStringById(R.string.downloading));
                mesId = R.string.proglessSlowlyIfNetworkLoadIsHigh;
                break;
            // Stops the sweep so the bars freeze where they are, and starts blinking.
            // progressLabel visibility is left to BlinkTask here.
            case SUSPENDING:
                this.completed = false;
                downloadBar.setVisibility(View.INVISIBLE);
                suspendBar.setVisibility(View.VISIBLE);
                stopProgressTimer();
                startBlinking();
                progressLabel.setText(formatPercent(this.model.getHost().getMultiroomControl().getDownloadProgress().getProgress()));
                completeButton.setVisibility(View.INVISIBLE);
                gotoPlayButton.setVisibility(View.INVISIBLE);
                this.titleLabel.setText(ResourceUtils.getStringById(R.string.downloading));
                mesId = R.string.proglessSlowlyIfNetworkLoadIsHigh;
                break;
            // Stops both timers and pins both bars at 50, the top of their range, with the label
            // fixed at 100%.
            case COMPLETE:
                this.completed = true;
                stopProgressTimer();
                stopBlinking();
                progressLabel.setText(formatPercent(100));
                progressLabel.setVisibility(View.VISIBLE);
                progressValue = 0;
                downloadBar.setVisibility(View.VISIBLE);
                suspendBar.setVisibility(View.INVISIBLE);
                downloadBar.setValue(50);
                suspendBar.setValue(50);
                completeButton.setVisibility(View.VISIBLE);
                gotoPlayButton.setVisibility(View.VISIBLE);
                this.titleLabel.setText(ResourceUtils.getStringById(R.string.completeDownload));
                mesId = R.string.playDownloadedContent;
                break;
            // Only stops the animation and resets the step; the views keep whatever they last
            // showed.
            case FAIL:
                this.completed = true;
                stopProgressTimer();
                stopBlinking();
                progressValue = 0;
                return;
            default:
                this.completed = false;
                stopProgressTimer();
                stopBlinking();
                progressValue = 0;
                return;
        }
        this.messageLabel.setText(ResourceUtils.getStringById(mesId));
    }

    @Override
    public View createView() {
        View root = this.inflateLayout(R.layout.layout_eonkyo_dl_exe_downloading);

        this.downloadBar = (StepSlideBar) root.findViewById(R.id.progress_download_bar);
        this.suspendBar = (StepSlideBar) root.findViewById(R.id.progress_suspend_bar);
        this.titleLabel = (TextView) root.findViewById(R.id.title_label);
        this.progressLabel = (TextView) root.findViewById(R.id.progress_label);
        this.messageLabel = (TextView) root.findViewById(R.id.message_label);
        this.completeButton = root.findViewById(R.id.complete_button);
        this.gotoPlayButton = root.findViewById(R.id.gotoplay_button);

        this.completeButton.setOnClickListener(new OpenDownloadRootListener(this));
        this.gotoPlayButton.setOnClickListener(new GotoPlayListener(this));

        // The 0..50 range matches ProgressTickTask's wrap point, so one sweep fills the bar
        // exactly once.
        this.downloadBar.setRange(0, 50, 1.0f);
        this.suspendBar.setRange(0, 50, 1.0f);

        // Updates contents based on the current status of this.model.
        this.onReady();
        return root;
    }

    /**
     * Same rule as the error panel: only FAIL and COMPLETE reset the multiroom control to steady.
     */
    public void dismissIfDone() {
        switch (this.model.getHost().getMultiroomControl().getDownloadProgress().getState()) {
            case FAIL:
            case COMPLETE:
                this.model.getHost().getMultiroomControl().setSteady();
            default:
        }
    }
}
