/*
 * Answers the EDA, EDC, EDV, EDE and EDF control messages by sending responses through the
 * DeviceController, with dispatch routing each message by type. EDC reports a check task kept in
 * state, and EDE reports a simulated download kept in downloadStatus. Both fields are
 * package-visible. Repeating timers drive the work: CompleteHandler follows an EDC request,
 * DownloadProgressTask follows an "IND*" command, and CompletionChecker follows each EDA. Every
 * timer task is built with this handler.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.jp.newremote.library.ContentStatusManager.DownloadProgress;
import com.obmelio.jp.newremote.library.ContentStatusManager.DownloadProgress.DownloadState;
import com.obmelio.jp.newremote.library.ContentStatusManager.TaskStatus.TaskState;
import com.obmelio.jp.newremote.library.DownloadItem;
import com.obmelio.jp.newremote.library.DownloadListWriter;
import com.obmelio.jp.newremote.util.RepeatingTimer;
import java.util.List;
import java.util.Locale;

public class ControlStatusHandler {

    DeviceController sink;
    private RepeatingTimer pollTask;
    TaskState state = TaskState.READY;

    private RepeatingTimer steadyTask;
    /**
     * Starts as STEADY at 0, so an EDE query before any download answers "STEADY".
     */
    DownloadProgress downloadStatus = new DownloadProgress(DownloadState.STEADY, 0);
    /**
     * These are static sample track lists; the join methods turn them into text through
     * DownloadListWriter.
     */
    private static final List<DownloadItem> defaultEntries = new SampleTracksV1();
    private static final List<DownloadItem> extendedEntries = new SampleTracksV2();

    public static String joinExtendedEntries() {
        return DownloadListWriter.write(extendedEntries);
    }

    public static String joinDefaultEntries() {
        return DownloadListWriter.write(defaultEntries);
    }

    ControlStatusHandler(DeviceController sink) {
        this.sink = sink;
    }

    /**
     * Each EDA starts its own timer holding the message. The timer is not stored in a field, so
     * stopPolling and stopSteadyTimer do not reach it.
     */
    private void handleAcquire(final Message msg) {

        RepeatingTimer timer = RepeatingTimer.create(new CompletionChecker(this, msg), false);
        timer.start(false, 3000);

    }

    private void handleCheck(final Message msg) {

        // A query maps state to a reply: COMPLETE gives "CMP", CHECKING gives "CHECKING", ERROR
        // gives "E01", and any other state, READY included, gives "STEADY".
        if (msg.isQuery()) {
            if (state == TaskState.COMPLETE) {
                sink.sendResponse(MessageType.EDC, "CMP");
            } else if (state == TaskState.CHECKING) {
                sink.sendResponse(MessageType.EDC, "CHECKING");
            } else if (state == TaskState.ERROR) {
                sink.sendResponse(MessageType.EDC, "E01");
            } else {
                sink.sendResponse(MessageType.EDC, "STEADY");
            }
        } else {
            // A set command counts only when its value starts with "REQ", as in "REQ01". Any
            // earlier check timer is cancelled first, so a single CompleteHandler runs. The state
            // then becomes CHECKING and is acknowledged before the new timer starts.
            if (msg.getValue().toString().substring(0, 3).equals("REQ")) {
                stopPolling();
                state = TaskState.CHECKING;

                sink.sendResponse(MessageType.EDC, "CHECKING");
                startPolling();
            }
        }
    }

    private void startPolling() {
        pollTask = RepeatingTimer.create(new CompleteHandler(this), false);
        pollTask.start(false, 3000);
    }

    private void stopPolling() {
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    private void handleVersion(Message msg) {
        // Replies with ResponseValue.of(true) to every EDV message, whether it is a query or a
        // set.
        sink.sendResponse(MessageType.EDV, ResponseValue.of(true));
    }

    private void handleFail(Message msg) {
        if (msg.isQuery()) {
            // A query gets 0x400 as eight uppercase hex digits, "00000400"; set commands get no
            // reply.
            sink.sendResponse(MessageType.EDF, String.format("%08X", 0x400));
        }
    }


    /**
     * Runs DownloadProgressTask every 200 ms until stopSteadyTimer cancels it.
     */
    private void startSteadyTimer() {
        steadyTask = RepeatingTimer.create(new DownloadProgressTask(this), false);
        steadyTask.start(true, 200);
    }

    private void handleSteady(Message msg) {
        if (msg.isQuery()) {
            // DOWNLOADING at progress 7 replies "DALL07", and SUSPENDING at 7 replies "SALL07".
            // %02d pads to at least two digits, so 100 would give three.
            switch (downloadStatus.getState()) {
                case DOWNLOADING:
                    sink.sendResponse(MessageType.EDE, String.format(Locale.US, "DALL%02d", downloadStatus.getProgress()));
                    break;
                case SUSPENDING:
                    sink.sendResponse(MessageType.EDE, String.format(Locale.US, "SALL%02d", downloadStatus.getProgress()));
                    break;
                case COMPLETE:
                    sink.sendResponse(MessageType.EDE, "CMPALL");
                    break;
                case FAIL:
                    sink.sendResponse(MessageType.EDE, "FAIL");
                    break;
                case STEADY:
                    sink.sendResponse(MessageType.EDE, "STEADY");
                    break;
            }
        } else {
            // "IND*" restarts a download: it cancels any progress timer, resets the check state to
            // READY, sets progress to DOWNLOADING at 0 and starts a new timer. "STEADY" resets the
            // status but leaves any running timer in place.
            if ("IND*".equals(msg.getValue().toString())) {
                stopSteadyTimer();
                state = TaskState.READY;
                downloadStatus = new DownloadProgress(DownloadState.DOWNLOADING, 0);
                startSteadyTimer();
            } else if ("STEADY".equals(msg.getValue().toString())) {
                downloadStatus = new DownloadProgress(DownloadState.STEADY, 0);
            }
        }
    }

    /**
     * Unlike stopPolling, this is package-visible. It does nothing when no progress timer exists.
     */
    final void stopSteadyTimer() {
        if (steadyTask != null) {
            steadyTask.cancel();
            steadyTask = null;
        }
    }

    protected void dispatch(Message msg) {
        switch (msg.getType()) {
            // Message types not listed here are ignored.
            case EDA:
                handleAcquire(msg);
                break;
            case EDC:
                handleCheck(msg);
                break;
            case EDV:
                handleVersion(msg);
                break;
            case EDE:
                handleSteady(msg);
                break;
            case EDF:
                handleFail(msg);
                break;
            default:
                break;
        }
    }
}
