/*
 * Session front end over AuxController. open creates a controller, closing any previous one;
 * startSession and stopSession start and release its playback; and sendSetup packs a key and a
 * value into a command-1 packet. Plug changes flow from the controller through PlugAdapter into a
 * locked listener set. The session methods return false instead of throwing, while close requires
 * a controller from open.
 */
package remote.aux;

import android.content.Context;

import com.obmelio.jp.newremote.util.LogUtil;

import java.util.HashSet;

public class WebSetup {
    private AuxController aux;
    private Context context;
    ListenerSet listeners = new ListenerSet();
    private AuxController.PlugListener plugAdapter = new PlugAdapter(this);

    static class ListenerSet {
        private HashSet<StatusListener> listenerSet = new HashSet<StatusListener>();

        private ListenerSet() {
        }

        public void add(StatusListener listener) {
            // Every operation locks the set, so an add or remove from another thread waits until a
            // running dispatch ends.
            synchronized (this) {
                this.listenerSet.add(listener);
            }
        }

        public void dispatch(boolean plugged) {
            synchronized (this) {
                // Callbacks run while the set is held and being iterated, so a listener must not
                // add or remove listeners from inside onPlugChanged.
                for (StatusListener listener : this.listenerSet) {
                    listener.onPlugChanged(plugged);
                }
            }
        }

        public void remove(StatusListener listener) {
            synchronized (this) {
                this.listenerSet.remove(listener);
            }
        }
    }

    public interface StatusListener {
        void onPlugChanged(boolean z);
    }

    public WebSetup(Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        this.context = context;
    }

    public void open() {
        // Reopening stops the old controller first, which also unregisters its receiver.
        if (this.aux != null) {
            close();
        }
        this.aux = new AuxController(this.context, this.plugAdapter);
    }

    public void addListener(StatusListener sl) {
        this.listeners.add(sl);
    }

    public boolean sendSetup(String k, String v) {
        byte[] data;
        int i;
        if (this.aux == null) {
            return false;
        }
        try {
            if (isSessionRunning()) {
                byte[] hdata = k.getBytes("ASCII");
                byte[] ddata = v.getBytes("ASCII");
                // Layout is key length, key, value length, value; e.g. key "ssid" with value "ab"
                // gives 8 bytes [4,s,s,i,d,2,a,b].
                data = new byte[((hdata.length + 2) + ddata.length)];
                data[0] = (byte) hdata.length;
                i = 0 + 1;
                for (byte b : hdata) {
                    data[i] = b;
                    i++;
                }
                data[i] = (byte) ddata.length;
                i++;
                for (byte b2 : ddata) {
                    data[i] = b2;
                    i++;
                }
                // Packet.create adds command 1 and a length byte, so key plus value may total at
                // most 253 bytes; past that, create throws and the catch returns false.
                this.aux.send(Packet.create((byte) 1, data));
                return true;
            }
            LogUtil.LogTags.auxLogger.error("WebSetup: status is not FREE");
            return false;
        } catch (Exception ex) {
            LogUtil.LogTags.auxLogger.error("WebSetup: " + ex.getMessage());
            return false;
        }
    }

    public void close() {
        this.aux.stop();
        this.aux = null;
    }

    public void removeListener(StatusListener sl) {
        this.listeners.remove(sl);
    }

    public boolean stopSession() {
        if (this.aux == null || !this.aux.isRunning()) {
            return false;
        }
        this.aux.release();
        return true;
    }

    public boolean isSessionRunning() {
        return this.aux != null && this.aux.isRunning();
    }

    public boolean isPlugged() {
        return this.aux != null && this.aux.isHeadsetPlugged();
    }

    public boolean startSession() {
        // Refuses when unopened, unplugged or already running; the catch turns failures in the
        // audio setup into false.
        if (this.aux == null || !this.aux.isHeadsetPlugged() || this.aux.isRunning()) {
            LogUtil.LogTags.auxLogger.error("WebSetup: not plugged or already running");
            return false;
        }
        try {
            this.aux.start();
            return true;
        } catch (Exception ex) {
            LogUtil.LogTags.auxLogger.error("WebSetup: err");
            return false;
        }
    }
}
