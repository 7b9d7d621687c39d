package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's update server (an outside host): an HTTP server on the loopback address that
 * answers GET /&lt;name&gt; with the file &lt;dir&gt;/&lt;name&gt; (NewRemote_Update.xml, NewRemote_Notice2.xml), 404 if missing.
 * The app reaches it through the setting SettingsStore.setUpdateServerUrl(getUrl()).
 *
 * Run: java updateserver.UpdateServer [dir [port]]   (defaults: stubs/hosts/updateserver, 8080)
 */
public class UpdateServer {

    private final HttpServer server;
    private final File dir;

    private UpdateServer(HttpServer server, File dir) {
        this.server = server;
        this.dir = dir;
    }

    /**
     * Starts serving the files of a directory.
     *
     * @param dir  directory holding the files
     * @param port port on 127.0.0.1, 0 for any free port
     */
    public static UpdateServer start(File dir, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final UpdateServer instance = new UpdateServer(http, dir);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                instance.serve(exchange);
            }
        });
        http.start();
        return instance;
    }

    /** @return base URL of the served files, ending with "/" */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        File file = new File(dir, name);
        if (!"GET".equals(exchange.getRequestMethod()) || name.isEmpty() || name.contains("/") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/hosts/updateserver");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        UpdateServer server = start(dir, port);
        System.out.println("update server stand-in: " + server.getUrl() + " serving " + dir.getAbsolutePath());
    }
}
