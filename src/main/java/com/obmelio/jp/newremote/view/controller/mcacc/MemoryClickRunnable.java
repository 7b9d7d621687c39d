/*
 * Deferred work for a memory button click: it sets the page's selected memory to the listener's
 * index and rebuilds the parameter views.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

class MemoryClickRunnable implements Runnable {
    final MemoryClickListener memoryListener;

    MemoryClickRunnable(MemoryClickListener memoryListener) {
        this.memoryListener = memoryListener;
    }

    public void run() {
        memoryListener.page.selectedMode = memoryListener.memoryIndex;
        memoryListener.page.onReady();
    }
}
