/*
 * Runnable that holds a loaded text and, when run, passes that text to the owning handler's
 * listener through onLoaded.
 */
package com.obmelio.jp.newremote.update;

class DeliverTextTask implements Runnable {
    final TimeoutHandler owner;
    final String text;

    DeliverTextTask(TimeoutHandler owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        this.owner.listener.onLoaded(text);
    }
}
