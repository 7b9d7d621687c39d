/*
 * Drives an audio-jack link. A receiver tracks whether a wired headset is plugged in. startAux
 * takes audio focus, raises stream 3 to its maximum volume and starts a PcmPlayer thread, and send
 * encodes packet frames with WaveEncoder into waveforms queued on that player. An unplug calls
 * release, which stops the player and restores the saved volume, and the new state is then posted
 * to the PlugListener through a Handler. The receiver registers at construction, so stop must be
 * called to unregister it.
 */
package remote.aux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import com.obmelio.jp.newremote.util.LogUtil;

public class AuxController {
    static String logPrefix = "AuxIo: ";
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener = new FocusListener(this);
    private WaveEncoder encoder;
    private HeadsetReceiver headsetReceiver;
    private Handler handler;
    private PcmPlayer player;
    PlugListener plugListener;
    private boolean running = false;
    private Context context;
    /**
     * Volume of stream 3 saved by startAux; -1 means nothing is saved, so release leaves volume
     * and focus alone.
     */
    private int savedVolume = -1;

    public static interface PacketCallback {
        void onPacketSent(Packet packet);
    }

    public static interface PlugListener {
        void onPlugChanged(boolean z);
    }

    /**
     * Keeps the last known wired state, seeded from the audio manager and then updated only from
     * broadcasts; it registers itself in its constructor, so creating it has a side effect.
     */
    private class HeadsetReceiver extends BroadcastReceiver {
        private boolean registered;
        private boolean wiredOn;

        public HeadsetReceiver() {
            this.registered = false;
            this.wiredOn = false;
            this.wiredOn = AuxController.this.audioManager.isWiredHeadsetOn();
            IntentFilter flt = new IntentFilter();
            flt.addAction("android.intent.action.HEADSET_PLUG");
            flt.addAction("android.media.AUDIO_BECOMING_NOISY");
            AuxController.this.context.registerReceiver(this, flt);
            this.registered = true;
        }

        public void unregister() {
            if (this.registered) {
                this.registered = false;
                AuxController.this.context.unregisterReceiver(this);
            }
        }

        public boolean isWiredOn() {
            return this.wiredOn;
        }

        @Override
        public void onReceive(Context ctx, Intent i) {
            if (i.getAction().equals("android.intent.action.HEADSET_PLUG")) {
                if (i.hasExtra("state")) {
                    // The extra is nonzero when plugged; the controller is told only when this
                    // differs from the stored state, so repeated broadcasts are ignored.
                    boolean flg = i.getIntExtra("state", 0) != 0;
                    if (flg != this.wiredOn) {
                        this.wiredOn = flg;
                        AuxController.this.onPlugChanged(this.wiredOn);
                    }
                }
            } else if (i.getAction().equals("android.media.AUDIO_BECOMING_NOISY") && this.wiredOn) {
                this.wiredOn = false;
                AuxController.this.onPlugChanged(false);
            }
        }
    }

    public AuxController(Context context, PlugListener listener) {
        this.context = context;
        this.plugListener = listener;
        // The Handler binds to the constructing thread's Looper, so listener callbacks run on that
        // thread rather than in the receiver.
        this.handler = new Handler();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        this.headsetReceiver = new HeadsetReceiver();
    }

    private void onPlugChanged(boolean plugged) {
        LogUtil.LogTags.auxLogger.info(logPrefix + "Headset Plug Changed  : " + plugged);
        // An unplug tears playback down at once, before listeners hear of it.
        if (!plugged) {
            release();
        }
        this.handler.post(new PlugNotifier(this, plugged));
    }

    public void send(Packet packet) {
        sendWithCallback(packet, null);
    }

    public void sendWithCallback(Packet packet, PacketCallback callback) {
        if (packet == null) {
            throw new NullPointerException();
        } else if (packet.getType() == Packet.PacketType.SEND || packet.getType() == Packet.PacketType.REPLY) {
            if (this.running) {
                this.player.enqueue(this.encoder.encode(packet.getBytes()));
                if (callback != null) {
                    callback.onPacketSent(packet.createReply(true));
                    return;
                }
                return;
            }
            throw new IllegalStateException("AuxIo not running");
        } else {
            throw new IllegalArgumentException();
        }
    }

    public void startAux(String helloBody) {
        if (isHeadsetPlugged()) {
            try {
                if (!this.running) {
                    // Running is set before setup, so that release, called from the catch below,
                    // undoes whatever part of the setup succeeded.
                    this.running = true;
                    // A refused focus request is only logged; playback starts anyway.
                    int res = this.audioManager.requestAudioFocus(this.focusListener, 3, 1);
                    if (res != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        LogUtil.LogTags.auxLogger.error(logPrefix + "Audio focus request not granted " + res);
                    }
                    // The old volume is saved before the maximum is forced; flags 0 means no
                    // volume UI is shown.
                    this.savedVolume = this.audioManager.getStreamVolume(3);
                    this.audioManager.setStreamVolume(3, this.audioManager.getStreamMaxVolume(3), 0);
                    this.player = new PcmPlayer();
                    this.encoder = new WaveEncoder(this.player.getSampleRate());
                    this.player.start();
                    LogUtil.LogTags.auxLogger.info(logPrefix + "AuxIo started");
                }
            } catch (Exception ex) {
                release();
                throw ex;
            }
        } else {
            throw new IllegalStateException("AUX not plugged");
        }
    }

    public void stop() {
        release();
        // After this no plug broadcasts arrive, so isHeadsetPlugged keeps its last value.
        this.headsetReceiver.unregister();
    }

    public boolean isHeadsetPlugged() {
        return this.headsetReceiver.isWiredOn();
    }

    public boolean isRunning() {
        return this.running;
    }

    public void start() {
        startAux(null);
    }

    public void release() {
        // Does nothing unless running, so repeated calls and calls after an unplug have no effect.
        if (this.running) {
            this.running = false;
            if (this.player != null) {
                this.player.release();
                this.player = null;
            }
            // Volume and focus are restored only when startAux got as far as saving the volume.
            if (this.savedVolume >= 0) {
                this.audioManager.setStreamVolume(3, this.savedVolume, 0);
                this.audioManager.abandonAudioFocus(this.focusListener);
                this.savedVolume = -1;
            }
            LogUtil.LogTags.auxLogger.info(logPrefix + "AuxIo stopped");
        }
    }
}
