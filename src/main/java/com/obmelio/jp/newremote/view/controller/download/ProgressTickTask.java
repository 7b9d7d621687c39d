package com.obmelio.jp.newremote.view.controller.download;

/**
 * A task to increment progress value by 1 per call.
 */
class ProgressTickTask implements Runnable
{
    final DownloadingController owner;

    ProgressTickTask(DownloadingController owner){
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // Values run 1..50, and the tick after 50 gives 0, so one sweep is 51 ticks, about 5.1 s
        // at 100 ms.
        this.owner.progressValue++;

        if (this.owner.progressValue > 50) {
            // Moves slider bars back to their start position.
            this.owner.progressValue = 0;
        }
        this.owner.downloadBar.setValue(this.owner.progressValue);
        this.owner.suspendBar.setValue(this.owner.progressValue);
    }
}
