/*
 * Runnable posted to the controller's Handler; it hands one plug state to the PlugListener on the
 * Handler's thread.
 */
package remote.aux;

class PlugNotifier implements Runnable {
    final AuxController owner;
    final boolean plugged;

    PlugNotifier(AuxController self, boolean plugged) {
        this.owner = self;
        this.plugged = plugged;
    }

    @Override
    public void run() {
        this.owner.plugListener.onPlugChanged(this.plugged);
    }
}
