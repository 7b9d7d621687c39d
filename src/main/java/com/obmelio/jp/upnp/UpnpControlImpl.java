/*
 * Drives one renderer's AVTransport service via SOAP: actions go through a single worker thread,
 * so they reach the renderer in call order. A separate scheduler queries transport state and
 * position every second and pushes changes to the delegate from that thread. The control URL is
 * fixed at construction from the device's description; without it every action fails with
 * ERROR_NO_SERVICE and isConnecting is false. dispose stops polling at once and suppresses
 * callbacks, while actions already queued still run.
 */
package com.obmelio.jp.upnp;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Control of a UPnP media renderer through its AVTransport service: actions are sent one after another on a
 * worker thread, and the transport state and position are polled every second and reported to the delegate.
 */
public class UpnpControlImpl extends UpnpControl {
    static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    /**
     * play sends SetAVTransportURI plus Play up to this many times.
     */
    private static final int PLAY_TRIES = 3;
    /**
     * Reported when there is no control URL or an IOException is not an ActionException.
     */
    private static final int ERROR_NO_SERVICE = -1;

    private final UpnpAdvDevice device;
    private final String controlUrl;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final ScheduledExecutorService poller = Executors.newSingleThreadScheduledExecutor();
    /**
     * Written from the caller, worker and poller threads, hence volatile.
     */
    private volatile int status = STATUS_NO_MEDIA;
    private volatile int position;
    private volatile boolean disposed;

    /**
     * @param client the client that found the device
     * @param device a renderer whose description is read
     */
    public UpnpControlImpl(UpnpClient client, UpnpAdvDevice device) {
        this.device = device;
        UpnpAdvDevice.Descriptor descriptor = device.descriptor();
        // A missing description or service leaves controlUrl null for the object's whole life; the
        // device is not read again.
        controlUrl = descriptor != null ? descriptor.getControlUrl(AV_TRANSPORT) : null;
        // Polling starts before a delegate can be set, so early changes update the fields without
        // being reported.
        poller.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    @Override
    public boolean isConnecting() {
        // Checks only that a control URL exists and dispose hasn't run; the renderer is not
        // contacted.
        return !disposed && controlUrl != null;
    }

    @Override
    public void pause() {
        send("Pause", null);
    }

    @Override
    public void seekTo(int pos) {
        Map<String, String> args = new LinkedHashMap<>();
        args.put("Unit", "REL_TIME");
        args.put("Target", Soap.formatTime(pos));
        // Set before the Seek is sent, so a poll returning the same value reports no change; a
        // differing poll overwrites it.
        position = pos;
        send("Seek", args);
    }

    @Override
    public void stop() {
        send("Stop", null);
    }

    @Override
    public void restart(final PlayCallback callback) {
        // Only Play is sent, resuming whatever URI the renderer already holds; success is reported
        // with count 1.
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    invoke("Play", speed());
                    report(callback, true, 1);
                } catch (IOException e) {
                    report(callback, false, errorCode(e));
                }
            }
        });
    }

    @Override
    public boolean play(final UpnpContent item, final PlayCallback callback) {
        // Returns false without queuing when disposed or without a control URL; otherwise the
        // result says whether the worker accepted the task.
        if (!isConnecting()) {
            return false;
        }
        // Status becomes TRANSITIONING at once on the caller's thread, before the renderer
        // answers.
        setStatus(STATUS_TRANSITIONING);
        return execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> args = new LinkedHashMap<>();
                args.put("CurrentURI", item.getUrl());
                args.put("CurrentURIMetaData", item.toDidl());
                int error = 0;
                // Each try repeats both actions and retries stop once disposed; after three
                // failures the last try's error code is reported.
                for (int tries = 1; tries <= PLAY_TRIES && !disposed; tries++) {
                    try {
                        invoke("SetAVTransportURI", args);
                        invoke("Play", speed());
                        report(callback, true, tries);
                        return;
                    } catch (IOException e) {
                        error = errorCode(e);
                    }
                }
                report(callback, false, error);
            }
        });
    }

    @Override
    public int status() {
        return status;
    }

    @Override
    public int position() {
        return position;
    }

    @Override
    public void dispose() {
        disposed = true;
        // shutdownNow interrupts an in-flight poll; shutdown lets queued actions run but rejects
        // new ones, so later execute calls return false.
        poller.shutdownNow();
        worker.shutdown();
        super.dispose();
    }

    private static Map<String, String> speed() {
        Map<String, String> args = new LinkedHashMap<>();
        args.put("Speed", "1");
        return args;
    }

    private void send(final String action, final Map<String, String> args) {
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Null args become an empty map, so only InstanceID is sent.
                    invoke(action, args != null ? args : new LinkedHashMap<String, String>());
                } catch (IOException e) {
                    // the poll shows the state the renderer kept
                }
            }
        });
    }

    private boolean execute(Runnable action) {
        try {
            worker.execute(action);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    private Map<String, String> invoke(String action, Map<String, String> args) throws IOException {
        if (controlUrl == null) {
            throw new Soap.ActionException(ERROR_NO_SERVICE, "no AVTransport");
        }
        Map<String, String> all = new LinkedHashMap<>();
        // The LinkedHashMap keeps InstanceID first and the caller's arguments in their given
        // order.
        all.put("InstanceID", "0");
        all.putAll(args);
        return Soap.invoke(controlUrl, AV_TRANSPORT, action, all);
    }

    private static int errorCode(IOException e) {
        // The renderer's error code for an ActionException, -1 for any other IO failure.
        return e instanceof Soap.ActionException ? ((Soap.ActionException) e).code : ERROR_NO_SERVICE;
    }

    private void report(PlayCallback callback, boolean result, int count) {
        // Runs on the worker thread, not the main thread.
        if (callback != null && !disposed) {
            callback.onPlayResult(result, count);
        }
    }

    private void poll() {
        try {
            // Both queries must succeed before either value is applied; a failure in the second
            // leaves the status unchanged too.
            String state = invoke("GetTransportInfo", new LinkedHashMap<String, String>()).get("CurrentTransportState");
            int pos = Soap.parseTime(invoke("GetPositionInfo", new LinkedHashMap<String, String>()).get("RelTime"));
            setStatus(toStatus(state));
            if (pos != position) {
                position = pos;
                // Read once into a local, so a dispose that clears the field between check and
                // call can't cause a NullPointerException.
                Delegate d = delegate;
                if (d != null && !disposed) {
                    d.onDmrPositionChanged(pos);
                }
            }
        } catch (IOException e) {
            // not reachable now: the discovery tells when the renderer is gone
        }
    }

    private void setStatus(int newStatus) {
        if (newStatus != status) {
            status = newStatus;
            Delegate d = delegate;
            if (d != null && !disposed) {
                d.onDmrStatusChanged(newStatus);
            }
        }
    }

    private static int toStatus(String state) {
        if ("PLAYING".equals(state)) {
            return STATUS_PLAYING;
        } else if ("PAUSED_PLAYBACK".equals(state)) {
            return STATUS_PAUSED;
        } else if ("TRANSITIONING".equals(state)) {
            return STATUS_TRANSITIONING;
        } else if ("NO_MEDIA_PRESENT".equals(state) || state == null) {
            return STATUS_NO_MEDIA;
        }
        return STATUS_STOPPED;
    }
}
