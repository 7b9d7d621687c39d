/*
 * Background task that saves a NoticeDate into the three app-notice check keys;
 * SettingsStore.saveAppNoticeCheckAsync runs it on a new thread.
 */
package com.obmelio.jp.newremote.settings;

class AppNoticeCheckWriter implements Runnable {
    final SettingsStore.NoticeDate date;
    final SettingsStore store;

    AppNoticeCheckWriter(SettingsStore store, SettingsStore.NoticeDate date) {
        this.store = store;
        this.date = date;
    }

    @Override
    public void run() {
        // Holding the store's lock stops getAppNoticeCheck from reading a date whose year, month
        // and day are only partly written.
        synchronized (store.lock) {
            store.putInt(store.stateWriter.appNoticeCheckYear, date.getYear());
            store.putInt(store.stateWriter.appNoticeCheckMonth, date.getMonth());
            store.putInt(store.stateWriter.appNoticeCheckDay, date.getDay());
        }
    }
}
