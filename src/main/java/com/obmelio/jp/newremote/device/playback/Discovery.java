/*
 * Runs an HTTP server that serves local audio files to renderers by track ID. prepare and stop
 * queue start and stop tasks on a single-thread executor, so they run in the order they were asked
 * for. The pending flag, guarded by this object's monitor, marks a task that has not finished yet.
 * release clears it and wakes any thread waiting in getContentUrl, which waits up to WAIT ms
 * before deciding whether a URL can be built.
 */
package com.obmelio.jp.newremote.device.playback;

import com.obmelio.jp.newremote.media.MediaLibrary;
import com.obmelio.jp.newremote.util.LogUtil;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.bootstrap.HttpServer;
import org.apache.http.impl.bootstrap.ServerBootstrap;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 端末内の曲をレンダラーに渡すHTTPサーバー: http://(端末):(port)/audio/(曲のID) で曲のファイルを返す。
 * 起動・停止は別スレッドで順に行う。
 */
class Discovery {
    private static final String PATH = "/audio/";
    /**
     * Upper bound, in milliseconds, on how long getContentUrl waits for a pending start or stop.
     */
    private static final long WAIT = 5000;

    /**
     * Built on listener port 0, so the system picks a free port and getLocalPort reports it.
     */
    HttpServer httpServer;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean running;
    private boolean pending;

    /**
     * 曲のファイルを返す
     */
    final class ResponseBody implements HttpRequestHandler {
        @Override
        public void handle(HttpRequest request, HttpResponse response, HttpContext context)
                throws HttpException, IOException {
            String uri = request.getRequestLine().getUri();
            MediaLibrary.TrackItem track = null;
            // Example: "/audio/42" looks up track 42. A path with a non-numeric ID, or outside
            // /audio/, leaves track null.
            if (uri.startsWith(PATH)) {
                try {
                    track = MediaLibrary.getInstance().findTrack(Integer.parseInt(uri.substring(PATH.length())));
                } catch (NumberFormatException e) {
                    track = null;
                }
            }
            File file = track != null && track.getPath() != null ? new File(track.getPath()) : null;
            // Unknown tracks, tracks without a path, and paths that are not regular files all get
            // 404 with no body.
            if (file == null || !file.isFile()) {
                response.setStatusCode(HttpStatus.SC_NOT_FOUND);
                return;
            }
            long length = file.length();
            long start = 0;
            // Only the start offset of "bytes=N-..." is used, and the body always runs to the end
            // of the file. Example: "bytes=1000-2000" on a 5000-byte file gives 206 with "bytes
            // 1000-4999/5000".
            if (request.getFirstHeader("Range") != null) {
                String range = request.getFirstHeader("Range").getValue();
                // indexOf('-') > 6 requires at least one digit between "bytes=" and the dash.
                if (range.startsWith("bytes=") && range.indexOf('-') > 6) {
                    start = Long.parseLong(range.substring(6, range.indexOf('-')));
                }
                if (start >= length) {
                    response.setStatusCode(HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
                    return;
                }
                response.setStatusCode(HttpStatus.SC_PARTIAL_CONTENT);
                response.setHeader("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
            }
            // The stream is created for the remaining length and then skipped to the start offset,
            // so only bytes from start to the end are sent.
            SizedFileInputStream in = new SizedFileInputStream(this, file, length - start);
            in.skip(start);
            response.setHeader("Accept-Ranges", "bytes");
            // The entity length matches the Content-Range span. The type comes from the track,
            // which defaults to audio/mpeg.
            response.setEntity(new InputStreamEntity(in, length - start, ContentType.create(track.getMimeType())));
            LogUtil.LogTags.upnpLogger.d("HTTP Server: " + uri + " " + start + "/" + length);
        }
    }

    /** サーバーを起動する */
    void prepare() {
        synchronized (this) {
            // pending is set before the task is queued, so a getContentUrl call made right after
            // prepare waits for the start to finish.
            pending = true;
        }
        executor.execute(new ServerStartTask(this));
    }

    /** サーバーを停止する */
    void stop() {
        synchronized (this) {
            // Stopping a server that is not running queues nothing and leaves pending alone.
            if (!running) {
                return;
            }
            running = false;
            pending = true;
        }
        executor.execute(new ServerStopTask(this));
    }

    synchronized boolean isRunning() {
        return running;
    }

    /** サーバーを作る (どのポートでも) */
    void openServer() {
        // One handler serves every path. running is set only after the server object has been
        // built.
        httpServer = ServerBootstrap.bootstrap()
                .setListenerPort(0)
                .registerHandler("*", new ResponseBody())
                .create();
        synchronized (this) {
            running = true;
        }
    }

    /** 起動・停止の処理が終わった */
    synchronized void release() {
        // A negative local port means the server is not listening, so running is cleared even
        // though it was built.
        if (running && httpServer != null && httpServer.getLocalPort() < 0) {
            running = false;
        }
        pending = false;
        // Wakes getContentUrl callers that are blocked in wait().
        notifyAll();
    }

    /**
     * レンダラーが曲を取りに来るURL (起動中を待つ)、サーバーが動いていなければ null
     * @param rendererAddress レンダラーのIPアドレス: そこから見た端末のアドレスを使う
     */
    String getContentUrl(MediaLibrary.TrackItem track, String rendererAddress) {
        synchronized (this) {
            // The deadline caps the total wait, because wait(WAIT) can return early on notifyAll
            // or spuriously while pending is still set.
            long end = System.currentTimeMillis() + WAIT;
            while (pending && System.currentTimeMillis() < end) {
                try {
                    wait(WAIT);
                } catch (InterruptedException e) {
                    // An interrupted wait gives up and returns null.
                    return null;
                }
            }
            if (!running) {
                return null;
            }
        }
        try {
            // Connecting a UDP socket sends no packet. It only makes the system choose the route,
            // and so the local address, toward the renderer.
            DatagramSocket socket = new DatagramSocket();
            socket.connect(InetAddress.getByName(rendererAddress), 9);
            String host = socket.getLocalAddress().getHostAddress();
            socket.close();
            return "http://" + host + ":" + httpServer.getLocalPort() + PATH + track.getId();
        } catch (IOException e) {
            return null;
        }
    }
}
