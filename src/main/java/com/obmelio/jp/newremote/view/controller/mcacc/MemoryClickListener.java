/*
 * Click handler for a Memory segment button. Instead of changing the page directly, it posts a
 * MemoryClickRunnable to the given Handler, which applies memoryIndex when the handler runs it.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.os.Handler;
import android.view.View;

class MemoryClickListener implements View.OnClickListener {
    final ParameterPage page;
    final Handler handler;
    final int memoryIndex;

    MemoryClickListener(ParameterPage page, Handler handler, int memoryIndex) {
        this.page = page;
        this.handler = handler;
        this.memoryIndex = memoryIndex;
    }

    public void onClick(View view) {
        handler.post(new MemoryClickRunnable(this));
    }
}
