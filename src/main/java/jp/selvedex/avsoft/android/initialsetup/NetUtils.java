/*
 * Provides blocking helpers for text over HTTP and from assets. fetchString performs a GET through
 * executeGet, which sets a 10-second connect and read timeout, and returns the body only for
 * status 200. readAsset reads an asset through copyStream, which stops with InterruptedException
 * when the thread is interrupted. closeQuietly and fetchStringSafe reduce failures to a boolean or
 * a null result.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetUtils {

    /**
     * A non-200 status yields null and leaves the entity unread. Otherwise the body is decoded
     * with the entity's declared charset, or the library default when none is declared.
     */
    public static String fetchString(String uri) throws IOException {
        HttpResponse response = executeGet(uri);

        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            return null;
        }

        HttpEntity entity = response.getEntity();
        String text = EntityUtils.toString(entity);

        // Releasing the content lets the connection resources be freed once the text has been
        // read.
        entity.consumeContent();

        return text;
    }

    /**
     * When open fails, the IOException propagates and there is no stream to close. The text is
     * decoded with the platform default charset.
     */
    public static String readAsset(String name, AssetManager manager)
            throws IOException, InterruptedException {
        final InputStream in;
        final ByteArrayOutputStream data;

        data = new ByteArrayOutputStream();
        in = manager.open(name);
        try {
            copyStream(in, data);
            return data.toString();
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Copies in 1024-byte chunks and checks the interrupt flag before each read. For example, 2500
     * bytes take reads of 1024, 1024 and 452, then a -1 ends the copy.
     */
    public static void copyStream(
            InputStream in, OutputStream out)
            throws IOException, InterruptedException {
        final byte[] buf = new byte[1024];

        while (!Thread.currentThread().isInterrupted()) {
            int r = in.read(buf);
            if (r == -1) return;
            out.write(buf, 0, r);
        }
        // The interrupt flag is left set when this is thrown.
        throw new InterruptedException();
    }

    /**
     * Returns false only when close threw. A null argument counts as success.
     */
    public static boolean closeQuietly(Closeable closable) {
        if (closable != null) {
            try {
                closable.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Any exception gives null, so a null result cannot be told apart from a non-200 status.
     */
    public static String fetchStringSafe(String uri) {
        try {
            return fetchString(uri);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each call builds a new client. TIMEOUT_MILLIS works out to 10 * 1000 = 10000 ms and bounds
     * both connecting and waiting for data.
     */
    private static HttpResponse executeGet(String uri) throws IOException {
        HttpGet get = new HttpGet(uri);
        HttpClient client = new DefaultHttpClient();
        final int TIMEOUT_MILLIS = 10 * 1000;
        HttpParams params = client.getParams();

        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS);

        return client.execute(get);
    }

}
