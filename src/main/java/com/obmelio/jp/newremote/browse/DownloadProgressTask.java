/*
 * Timer tick that advances the owner's download progress by one per call while its state is
 * DOWNLOADING, replacing the progress object and reporting it over the sink. When progress reaches
 * 100 it stops the owner's steady timer, marks the download COMPLETE and sends "CMPALL".
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.library.ContentStatusManager;
import com.obmelio.jp.newremote.util.RepeatingTimer;
import java.util.Locale;

class DownloadProgressTask implements RepeatingTimer.TimerAction {
    final ControlStatusHandler owner;

    DownloadProgressTask(ControlStatusHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Any other state makes the tick do nothing, so ticks after completion send no further
        // responses.
        if (owner.downloadStatus.getState() != ContentStatusManager.DownloadProgress.DownloadState.DOWNLOADING)
            return;
        int progress = owner.downloadStatus.getProgress();
        progress++;
        // Example: progress 41 becomes 42 and is sent as "DALL42"; progress 99 becomes 100 and
        // takes the else branch.
        if (progress < 100) {
            owner.downloadStatus = new ContentStatusManager.DownloadProgress(ContentStatusManager.DownloadProgress.DownloadState.DOWNLOADING, progress);
            // %02d pads to two digits, so a progress of 5 is sent as "DALL05".
            owner.sink.sendResponse(MessageType.EDE, String.format(Locale.US, "DALL%02d", owner.downloadStatus.getProgress()));
        } else {
            owner.stopSteadyTimer();
            owner.downloadStatus = new ContentStatusManager.DownloadProgress(ContentStatusManager.DownloadProgress.DownloadState.COMPLETE, progress);
            owner.sink.sendResponse(MessageType.EDE, "CMPALL");
        }
    }
}
