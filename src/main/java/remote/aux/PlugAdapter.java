/*
 * Forwards controller plug changes to every StatusListener registered on the owning WebSetup.
 */
package remote.aux;

class PlugAdapter implements AuxController.PlugListener {
    final WebSetup webSetup;

    PlugAdapter(WebSetup webSetup) {
        this.webSetup = webSetup;
    }

    @Override
    public void onPlugChanged(boolean plugged) {
        this.webSetup.listeners.dispatch(plugged);
    }
}
