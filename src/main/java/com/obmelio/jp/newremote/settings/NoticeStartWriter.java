/*
 * Background task that saves a NoticeDate into the three notice start keys;
 * SettingsStore.saveNoticeStartAsync runs it on a new thread.
 */
package com.obmelio.jp.newremote.settings;

class NoticeStartWriter implements Runnable {
    final SettingsStore.NoticeDate date;
    final SettingsStore store;

    NoticeStartWriter(SettingsStore store, SettingsStore.NoticeDate date) {
        this.store = store;
        this.date = date;
    }

    @Override
    public void run() {
        // Holding the store's lock stops getNoticeStart from reading a date whose year, month and
        // day are only partly written.
        synchronized (store.lock) {
            store.putInt(store.stateWriter.noticeStartYear, date.getYear());
            store.putInt(store.stateWriter.noticeStartMonth, date.getMonth());
            store.putInt(store.stateWriter.noticeStartDay, date.getDay());
        }
    }
}
