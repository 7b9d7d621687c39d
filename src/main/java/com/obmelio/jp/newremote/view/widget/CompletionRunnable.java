/*
 * Runnable that hides the task's slide bar indicator when run.
 */
package com.obmelio.jp.newremote.view.widget;

class CompletionRunnable implements Runnable {
    final SlideBarTask task;

    CompletionRunnable(SlideBarTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.slideBar.hideIndicator();
    }
}
