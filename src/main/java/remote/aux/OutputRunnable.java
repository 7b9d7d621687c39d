/*
 * Thread body that runs a PcmPlayer's play loop until its thread is interrupted.
 */
package remote.aux;

class OutputRunnable implements Runnable {
    final PcmPlayer output;

    OutputRunnable(PcmPlayer p) {
        this.output = p;
    }

    @Override
    public void run() {
        this.output.playLoop(this.output.thread);
    }
}
