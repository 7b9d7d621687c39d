package com.obmelio.jp.newremote.update;

import android.os.Handler;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.jp.newremote.util.HttpFetcher;

import java.util.HashMap;
import java.util.Map;

public class NoticeManager {
    /**
     * Stays null until a None/unknown status or a fetched text arrives; getState reports null as
     * None.
     */
    NoticeState state = null;
    String text = null;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the manager.
     */
    Handler handler = new Handler();
    private HttpFetcher fetcher = new HttpFetcher();
    final RemoteController host;

    // state codes carried by the NUI command
    public enum NoticeState {
        None("00"),
        Have("01"),
        ShouldShow("02");

        private final String code;
        private static final Map<String, NoticeState> byCode = new HashMap();

        static {
            for (NoticeState value : values())
                byCode.put(value.code, value);
        }

        NoticeState(String code) {
            this.code = code;
        }

        public static NoticeState fromCode(String code) {
            // Unknown codes map to None, so a malformed status clears any notice.
            NoticeState res = byCode.get(code);
            if (res == null)
                res = None;
            return res;
        }

        public String getCode() {
            return code;
        }
    }

    public NoticeManager(RemoteController host) {
        this.host = host;
    }

    interface NoticeListener {
        abstract void onEmpty();
        abstract void onLoaded(String text);
    }

    private void fetchText(String url, NoticeListener listener) {
        fetcher.fetch(url, "text/*", new TimeoutHandler(this, listener));
    }

    public void refreshState() {
        if (state == null)
            return;

        // A null or None state sends nothing; a Have state is sent again unchanged.
        switch (this.state) {
            case Have:
            case ShouldShow:
                this.state = NoticeState.Have;
                host.sendCommandWithValue(MessageType.NUI, this.state.getCode());
        }
    }

    public void handleStatus(ResponseValue value) {
        if (value.toString().length() < 2)
            return;

        NoticeState noticeState = NoticeState.fromCode(value.toString().substring(0, 2));
        switch (noticeState) {
            case Have:
            case ShouldShow:
                // A Have or ShouldShow code with nothing after it changes nothing: state, text and
                // host stay as they were.
                if (value.toString().length() > 2) {
                    // the body of the information should be fetched
                    String url = "http://" + host.getDevice().getIpAddress() + "/" + value.toString().substring(2);
                    fetchText(url, new FetchCallback(this, noticeState));
                }
                break;
            case None:
            default:
                this.state = noticeState;
                this.text = null;
                host.notifyChange(RemoteController.Change.UPDATE_INFORMATION);
        }
    }

    public String getText() {
        return this.text;
    }

    public NoticeState getState() {
        return this.state == null ? NoticeState.None : this.state;
    }
}
