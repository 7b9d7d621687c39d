/*
 * Keeps the device's content state as reported by response messages: the approval flag (EDV),
 * approval status (EDA), content check (EDC), free space (EDF) and download progress (EDE).
 * dispatchResponse routes each message to a handler that parses the response text, stores the
 * result and calls remote.notifyChange. The getters expose the stored values, with defaults where
 * a value is missing. Commands go out through remote: startCheck sends an EDC request, a CMP reply
 * then queries free space and loads the content list, and startDownload is accepted only once the
 * task state is COMPLETE. Content and history lists come either from built-in entries for the
 * default device or from XML on the device through the shared ContentLoader.
 */
package com.obmelio.jp.newremote.library;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.browse.ControlStatusHandler;
import com.obmelio.jp.newremote.browse.DefaultDevice;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;

import java.io.CharConversionException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContentStatusManager {
    RemoteController remote;
    /**
     * Shared by the content-list load and the history load; cancel and clearHistory both call its
     * cancel, whichever of the two started it.
     */
    private ContentLoader loader = new ContentLoader();

    /*
     * EONKYO認証：
     * 　認証済みか否か(EDV)
     * 　認証状態・エラー(EDA)
     */
    private Boolean approved = null;

    /**
     * Immutable result of an EDA response, holding a state plus an error code;
     * handleApprovalResponse replaces it as a whole.
     */
    public static class ApprovalStatus {
        public enum ApprovalState {
            COMPLETE, ERROR, NOT_SETTING
        }

        public enum ApprovalError {
            /**
             * Device error codes; fromCode maps any code not listed here, such as 7, to
             * UNKNOWN_ERR.
             */
            NO_ERROR(0), KEY_ERR(5), UNKNOWN_ERR(0xff);

            private final Integer code;

            ApprovalError(Integer code) {
                this.code = code;
            }

            private static final Map<Integer, ApprovalError> codeMap = new HashMap<Integer, ApprovalError>();

            static {
                for (ApprovalError error : values()) {
                    codeMap.put(error.code, error);
                }
            }

            public static ApprovalError fromCode(int code) {
                ApprovalError err = codeMap.get(code);
                return err == null ? UNKNOWN_ERR : err;
            }
        }

        private final ApprovalState state;
        private final ApprovalError error;

        public ApprovalStatus(ApprovalState state, ApprovalError error) {
            this.state = state;
            this.error = error;
        }

        public ApprovalState getState() {
            return state;
        }
    }

    /**
     * Until the first EDA response is parsed, the status reads as ERROR with UNKNOWN_ERR.
     */
    private ApprovalStatus approvalStatus = new ApprovalStatus(
            ApprovalStatus.ApprovalState.ERROR,
            ApprovalStatus.ApprovalError.UNKNOWN_ERR);


    /*
     * EONKYOコンテンツ状態
     * 　サーバーエラー(EDC)
     */
    public static class TaskStatus {
        public enum TaskState { // 状態
            READY, CHECKING, COMPLETE, ERROR
        }

        /**
         * Codes 0 to 5 and 0xff; fromCode turns any other value into UNKNOWN_ERR.
         */
        public enum TaskError { // エラー
            NO_ERROR(0), NOT_INFORMATION(1), NETWORK_ERR(2),
            FILE_SYS_ERR(3), STORAGE_FULL_ERR(4), KEY_ERR(5),
            UNKNOWN_ERR(0xff);

            private final Integer code;

            TaskError(Integer code) {
                this.code = code;
            }
            private static final Map<Integer, TaskError> codeMap = new HashMap<Integer, TaskError>();

            static {
                for(TaskError error : values()) {
                    codeMap.put(error.code, error);
                }
            }

            public static TaskError fromCode(int code) {
                TaskError err = codeMap.get(code);
                return err == null ? UNKNOWN_ERR : err;
            }
        }

        private final TaskState state;
        private final TaskError error;

        public TaskStatus(TaskState state, TaskError error) {
            this.state = state;
            this.error = error;
        }

        public TaskError getError() {
            return error;
        }
        public TaskState getState() {
            return state;
        }
    }

    /**
     * Gates the commands: startCheck accepts READY, COMPLETE or ERROR, and startDownload accepts
     * only COMPLETE.
     */
    TaskStatus taskStatus = new TaskStatus(TaskStatus.TaskState.READY, TaskStatus.TaskError.NO_ERROR);

    public static class DownloadProgress {
        public enum DownloadState { // 状態
            DOWNLOADING, // 進捗レポート
            SUSPENDING,  // 延滞
            COMPLETE,
            STEADY,
            FAIL
        }
        private final DownloadState state;
        private final int progress;

        /**
         * progress is unboxed into an int, so a null argument throws NullPointerException.
         */
        public DownloadProgress(DownloadState state, Integer progress) {
            this.state = state;
            this.progress = progress;
        }

        public int getProgress() {
            return progress;
        }
        /**
         * Used to skip notifications when a report repeats the stored state and progress value;
         * other must not be null.
         */
        public boolean isSameProgress(DownloadProgress other) {
            return state == other.state && progress == other.progress;
        }
        public DownloadState getState() {
            return state;
        }
    }

    /*
     * EONKYOダウンロード
     */
    private Integer freeSpace = null;
    /**
     * Null until a download report or a local command sets it; getDownloadProgress substitutes
     * FAIL with 0 for null.
     */
    private DownloadProgress downloadProgress = null;
    /**
     * Set directly from built-in entries for the default device and cleared by cancel; null before
     * that.
     */
    DownloadGroups contents = null;

    /*
     * EONKYO履歴
     */
    public enum HistoryState {
        READY, CHECKING, COMPLETE, ERROR
    }
    HistoryState historyState = HistoryState.READY;
    /**
     * Set by fetchHistory for the default device and cleared by clearHistory; null means nothing
     * is loaded or parsing failed.
     */
    List<DownloadItem> history = null;

    public ContentStatusManager(RemoteController remote) {
        this.remote = remote;
    }

    public ApprovalStatus getApprovalStatus() {
        return approvalStatus == null ? new ApprovalStatus(ApprovalStatus.ApprovalState.ERROR, ApprovalStatus.ApprovalError.UNKNOWN_ERR) : approvalStatus;
    }

    /**
     * Returns false for any other message type without touching state; for the five handled types
     * it returns whatever the handler reports about parsing.
     */
    public boolean dispatchResponse(Message message) {
        switch (message.getType()) {
        case EDV:  return this.handleApprovalFlag(message.getResponse());
        case EDA:  return this.handleApprovalResponse(message.getResponse());
        case EDC:  return this.handleContentsResponse(message.getResponse());
        case EDF:  return this.handleFreeSpaceResponse(message.getResponse());
        case EDE:  return this.handleDownloadResponse(message.getResponse());
        default: return false;
        }
    }

    /**
     * Values of 1000 or more are divided by 1024, or by 1024 squared from 1000000, so the unit
     * thresholds are decimal while the divisors are binary. For example, 500 gives "500MB"; 1500
     * gives 1500/1024 = 1.46, so "1.5GB"; 2000000 gives 2000000/1048576 = 1.91, so "1.9TB".
     * Anything above 999.9 × 1048576 is capped at "999.9TB". The default locale may print a
     * decimal comma.
     */
    public static String formatSize(int bytes) {
        if (bytes >= 1000000) {
            if (bytes > 999.9 * 1024 * 1024) {
                return "999.9TB";
            }
            return String.format(Locale.getDefault(), "%.1fTB", bytes / (1024F * 1024F));
        } else if (bytes >= 1000) {
            return String.format(Locale.getDefault(), "%.1fGB", bytes / (1024F));
        } else {
            return String.format(Locale.getDefault(), "%dMB", bytes);
        }
    }

    /**
     * Maps CMP to COMPLETE and NOT to NOT_SETTING. A leading 'E' gives ERROR with the numeric code
     * read by readInt(1, 2), so a code of 5 gives KEY_ERR. Unrecognised text or a failed number
     * read returns false and leaves the stored status and listeners untouched.
     */
    private boolean handleApprovalResponse(ResponseValue response) {

        ApprovalStatus newStatus = null;

        // CMP
        if (response.toString().equals("CMP")) {

            newStatus = new ApprovalStatus(ApprovalStatus.ApprovalState.COMPLETE, ApprovalStatus.ApprovalError.NO_ERROR);
        }

        // NOT
        else if (response.toString().equals("NOT")) {
            newStatus = new ApprovalStatus(ApprovalStatus.ApprovalState.NOT_SETTING, ApprovalStatus.ApprovalError.NO_ERROR);
        }

        // ERR
        else if (response.toString().charAt(0) == 'E') {
            try {
                int code = response.readInt(1, 2);
                newStatus = new ApprovalStatus(ApprovalStatus.ApprovalState.ERROR, ApprovalStatus.ApprovalError.fromCode(code));
            } catch (CharConversionException e) {
                // これが起きたらおかしい
            }
        }

        if (newStatus == null) {
            return false;
        }

        // Listeners are notified on every accepted response, even when the status is unchanged.
        approvalStatus = newStatus;
        remote.notifyChange(RemoteController.Change.EONKYO_AUTHENTICATION);

        return true;
    }

    /**
     * Maps CMP to COMPLETE, STEADY to READY, CHECKING to CHECKING, and a leading 'E' to ERROR with
     * a TaskError code; anything else returns false with no change.
     */
    private boolean handleContentsResponse(ResponseValue response) {

        TaskStatus newStatus = null;

        // CMP
        if (response.toString().equals("CMP")) {
            newStatus = new TaskStatus(TaskStatus.TaskState.COMPLETE, TaskStatus.TaskError.NO_ERROR);
        }

        // STEADY
        else if (response.toString().equals("STEADY")) {
            newStatus = new TaskStatus(TaskStatus.TaskState.READY, TaskStatus.TaskError.NO_ERROR);
        }

        // CHECKING
        else if (response.toString().equals("CHECKING")) {
            newStatus = new TaskStatus(TaskStatus.TaskState.CHECKING, TaskStatus.TaskError.NO_ERROR);
        }

        // ERR
        else if (response.toString().charAt(0) == 'E') {

            try {
                int code = response.readInt(1, 2);
                newStatus = new TaskStatus(TaskStatus.TaskState.ERROR, TaskStatus.TaskError.fromCode(code));
            } catch (CharConversionException e) {
                // これが起きたらおかしい
            }
        }

        if (newStatus == null) {
            return false;
        }

        // On completion, free space is queried and the content list is loaded before the state is
        // stored.
        if (newStatus.getState() == TaskStatus.TaskState.COMPLETE) {
            this.requestFreeSpace();

            if (!DefaultDevice.isDefaultDevice(remote.getDevice())) {
                // xmlからDL一覧を取得
                String url = String.format("http://%s/Download_File_List.xml",
                        remote.getDeviceInfo().getIpAddress());
                loader.load(url, new ContentsCallback(this));
                // For any device other than the default one, the list is fetched as XML over HTTP
                // and handed to ContentsCallback; this returns without storing taskStatus or
                // notifying.
                return true;
            }

            // 文字列からデータを直接取得
            String xmlString = ControlStatusHandler.joinDefaultEntries();
            // The default device gets its list synchronously from built-in entries, so contents is
            // ready before COMPLETE is published below.
            contents = new DownloadGroups(DownloadListParser.parse(xmlString));
        }

        taskStatus = newStatus;
        remote.notifyChange(RemoteController.Change.EONKYO_CONTENTS);
        return true;
    }

    /**
     * CMPALL and FAIL end the download and reset the task to READY, while STEADY only updates
     * progress. Any other text also resets the task to READY and is then read as DALLxx
     * (downloading) or SALLxx (suspended), with the number from readNumber(4, 2). Unmatched text
     * such as "XYZ" returns false after that reset.
     */
    private boolean handleDownloadResponse(ResponseValue response) {

        DownloadProgress newProgress = null;
        // CMPALL
        if (response.toString().equals("CMPALL")) {

            taskStatus = new TaskStatus(TaskStatus.TaskState.READY, TaskStatus.TaskError.NO_ERROR);
            newProgress = new DownloadProgress(DownloadProgress.DownloadState.COMPLETE, 100);
        }

        // FAIL
        else if (response.toString().equals("FAIL")) {
            taskStatus = new TaskStatus(TaskStatus.TaskState.READY, TaskStatus.TaskError.NO_ERROR);
            newProgress = new DownloadProgress(DownloadProgress.DownloadState.FAIL, 0);
        }

        // STEADY
        else if (response.toString().equals("STEADY")) {
            newProgress = new DownloadProgress(DownloadProgress.DownloadState.STEADY, 0);
        }

        // 通常時
        else {
            taskStatus = new TaskStatus(TaskStatus.TaskState.READY, TaskStatus.TaskError.NO_ERROR);

            // Shorter responses are compared whole, so substring cannot throw; "DALL42" yields
            // "DALL".
            String substr = response.toString().length() >= 4 ? response.toString().substring(0, 4) : response.toString();

            // DALLxx
            if (substr.equals("DALL")) {
                try {

                    int prog = response.readNumber(4, 2);
                    newProgress = new DownloadProgress(DownloadProgress.DownloadState.DOWNLOADING, prog);
                } catch (CharConversionException e) {
                    // これが起きるとおかしい
                }
            }

            // SALLxx
            else if (substr.equals("SALL")) {
                try {
                    int prog = response.readNumber(4, 2);
                    newProgress = new DownloadProgress(DownloadProgress.DownloadState.SUSPENDING, prog);
                } catch (CharConversionException e) {
                    // これが起きるとおかしい
                }
            }
        }

        if (newProgress == null) {
            return false;
        }

        // Notifies only on the first report or on a change of state or progress; startDownload and
        // setSteady store progress directly, so a matching device report after them produces no
        // notification.
        if (downloadProgress == null || !downloadProgress.isSameProgress(newProgress)) {
            downloadProgress = newProgress;
            remote.notifyChange(RemoteController.Change.EONKYO_DOWNLOAD);
        }

        return true;
    }


    /**
     * Reads the EDV flag and notifies on the first value or a change; an unchanged flag still
     * returns true, and a read failure returns false.
     */
    private boolean handleApprovalFlag(ResponseValue response) {
        try {
            boolean flag = response.readFlag();
            if (approved == null || approved.booleanValue() != flag) {
                approved = response.readFlag();
                remote.notifyChange(RemoteController.Change.EONKYO_APROVAL);
            }
            return true;
        } catch (CharConversionException e) {
            // これが起きたらおかしい
        }

        return false;
    }

    /**
     * Reads the free space with readInt(0, 8) and notifies only on the first value or a change;
     * freeSpace, and so getFreeSpace, stays null until a reply parses.
     */
    private boolean handleFreeSpaceResponse(ResponseValue response) {

        int newSpace = 0;
        try {
            newSpace = response.readInt(0, 8);

            if (freeSpace == null || freeSpace.intValue() != newSpace) {
                freeSpace = newSpace;
                remote.notifyChange(RemoteController.Change.EONKYO_FREESPACE);
            }
            return true;

        } catch (CharConversionException e) {
            // これが起きたらおかしい
        }
        return false;
    }

    /**
     * Only an eight-character key is sent, as "S" plus the key over EDA, so "12345678" becomes
     * "S12345678". Other lengths send nothing and return false, and a null key throws.
     */
    public boolean sendPasscode(String key) {
        if (key.length() == 8) {

            remote.sendCommandWithValue(MessageType.EDA, String.format("S%s", key));
            return true;
        }
        return false;
    }

    /**
     * Resets local state right after sending CANCEL, without waiting for a reply and without
     * notifying listeners.
     */
    public void cancel() {
        remote.sendCommandWithValue(MessageType.EDC, "CANCEL");
        taskStatus = new TaskStatus(TaskStatus.TaskState.READY, TaskStatus.TaskError.NO_ERROR);
        contents = null;
        loader.cancel();
    }

    /**
     * Also cancels the shared loader, which may be loading the content list rather than the
     * history.
     */
    public void clearHistory() {
        historyState = HistoryState.READY;
        history = null;
        loader.cancel();
    }

    /**
     * Refuses while CHECKING, so a second REQ is not sent; CHECKING is set locally before the
     * device answers and is not announced through notifyChange.
     */
    public boolean startCheck() {

        switch (taskStatus.getState()) {

        case READY:
        case COMPLETE:
        case ERROR:
            taskStatus = new TaskStatus(TaskStatus.TaskState.CHECKING, TaskStatus.TaskError.NO_ERROR);
            remote.sendCommandWithValue(MessageType.EDC, "REQ");
            return true; // こっからは別スレッド

        default:
            break;
        }

        return false;
    }

    /**
     * Always returns true. For the default device the history is parsed synchronously and
     * announced at once. Otherwise it is fetched as XML for HistoryCallback, and historyState
     * stays CHECKING meanwhile.
     */
    public boolean fetchHistory() {
        historyState = HistoryState.CHECKING;

        if (DefaultDevice.isDefaultDevice(remote.getDevice())) {

            String xmlString = ControlStatusHandler.joinExtendedEntries();
            history = DownloadListParser.parse(xmlString);
            historyState = (history != null ? HistoryState.COMPLETE : HistoryState.ERROR);
            remote.notifyChange(RemoteController.Change.EONKYO_HISTORY);

        } else {

            // xmlからDL一覧を取得
            String url = String.format("http://%s/Download_History.xml",
                    remote.getDeviceInfo().getIpAddress());
            loader.load(url, new HistoryCallback(this));
        }
        return true;
    }

    public void resetHistory() {
        clearHistory();
    }

    /**
     * Stores STEADY progress locally without notifying listeners.
     */
    public void setSteady() {
        remote.sendCommandWithValue(MessageType.EDE, "STEADY");
        downloadProgress = new DownloadProgress(DownloadProgress.DownloadState.STEADY, 0);
    }

    public TaskStatus getTaskStatus() {
        return taskStatus == null ? new TaskStatus(TaskStatus.TaskState.READY, TaskStatus.TaskError.NO_ERROR) : taskStatus;
    }

    public List<DownloadItem> getHistory() {
        return history;
    }

    public DownloadGroups getContents() {
        return contents;
    }

    public DownloadProgress getDownloadProgress() {
        // Returns a new FAIL/0 value when nothing is stored; it is not kept, so the field stays
        // null.
        return downloadProgress == null ? new DownloadProgress(DownloadProgress.DownloadState.FAIL, 0) : downloadProgress;
    }

    /**
     * Accepted only after a completed content check; any other task state returns false and sends
     * nothing.
     */
    public boolean startDownload() {
        switch (taskStatus.getState()) {
        case COMPLETE:
            downloadProgress = new DownloadProgress(DownloadProgress.DownloadState.DOWNLOADING, 0);
            remote.sendCommandWithValue(MessageType.EDE, "IND*");
            return true;

        default:
            break;
        }
        return false;
    }

    public Integer getFreeSpace() {
        return freeSpace;
    }

    public HistoryState getHistoryState() {
        return historyState;
    }

    public boolean isApproved() {
        // False until an EDV response has set the flag.
        return approved != null && approved;
    }

    public void requestFreeSpace() {
        remote.queryCommand(MessageType.EDF);
    }

    /**
     * Queries every status this class tracks except free space, which requestFreeSpace queries,
     * including after a completed check.
     */
    public void requestAll() {
        remote.queryCommand(MessageType.EDV);
        remote.queryCommand(MessageType.EDA);
        remote.queryCommand(MessageType.EDC);
        remote.queryCommand(MessageType.EDE);
    }
}
