/*
 * Background task that saves a NoticeDate into the three notice check keys;
 * SettingsStore.saveNoticeCheckAsync runs it on a new thread.
 */
package com.obmelio.jp.newremote.settings;

class NoticeCheckWriter implements Runnable {
    final SettingsStore.NoticeDate date;
    final SettingsStore store;

    NoticeCheckWriter(SettingsStore store, SettingsStore.NoticeDate date) {
        this.store = store;
        this.date = date;
    }

    @Override
    public void run() {
        // Holding the store's lock stops getNoticeCheck from reading a date whose year, month and
        // day are only partly written.
        synchronized (store.lock) {
            store.putInt(store.stateWriter.noticeCheckYear, date.getYear());
            store.putInt(store.stateWriter.noticeCheckMonth, date.getMonth());
            store.putInt(store.stateWriter.noticeCheckDay, date.getDay());
        }
    }
}
