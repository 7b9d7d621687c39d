package com.obmelio.jp.newremote.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.jp.newremote.util.HttpFetcher;
import com.obmelio.jp.newremote.util.RepeatingTimer;

import java.io.ByteArrayOutputStream;
import java.io.CharConversionException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns NJA responses into a Bitmap for the listener. A response carries either a link fetched
 * over HTTP or a series of hex-encoded chunks assembled here.
 */
public class BitmapLoader {

    public interface BitmapListener {
        void onBitmap(Bitmap bmp);
    }
    BitmapListener listener;

    Handler handler;
    RepeatingTimer request;
    int offset;
    private HttpFetcher fetcher;
    private boolean streaming;
    Bitmap bitmap;

    private final int maxRetries = 5;
    private final int timeoutMs = 3000;
    private final int maxLinks = 5;
    private final int chunkSize = 512;

    /**
     * Holds up to chunkSize (512) decoded bytes. length counts only the filled bytes of data.
     */
    private class Chunk {
        int length;
        byte[] data;

        public Chunk() {
            length = 0;
            data = new byte[chunkSize];
        }
    }

    private ResponseType chunkType;
    private ArrayList<Chunk> chunks;
    private int totalSize;

    /**
     * The first character of a value string selects the type. Unrecognised characters map to
     * UNKNOWN rather than null.
     */
    enum ResponseType {
        UNKNOWN('*'),
        NONE('n'),
        BMP('0'),
        JPEG('1'),
        LINK('2');

        private final char code;
        private static final Map<Character, ResponseType> CODES = new HashMap<Character, ResponseType>();

        static {
            for (ResponseType type: values()) {
                CODES.put(type.code, type);
            }
        }

        private ResponseType(char code) {
            this.code = code;
        }

        public static ResponseType fromCode(char code) {
            ResponseType type = CODES.get(code);
            return (type == null ? UNKNOWN : type);
        }
    }

    private BitmapLoader(BitmapListener listener) {
        this.listener = listener;
        handler = new Handler();
        fetcher = new HttpFetcher();
    }

    public static BitmapLoader create(BitmapListener listener) {
        return new BitmapLoader(listener);
    }

    /**
     * The listener is told only when a bitmap was showing, so repeated resets send no extra null
     * callbacks.
     */
    public void reset() {
        // Cancel in-progress requests
        cancelRequest();

        // Clear old bitmap
        if (!(bitmap == null)) {
            bitmap = null;
            listener.onBitmap(bitmap);
        }
    }

    /**
     * Returns true for every NJA message, whether it is a streaming flag or image data.
     */
    public boolean handleResponse(Message response) {
        if (response.getType() == MessageType.NJA) {
            try {
                // Update image streaming state
                streaming = response.getValue().isValid();
                if (!streaming) {
                    // Clear old bitmap
                    reset();
                }
            }
            catch (CharConversionException ignore) {
                // The value carries a link or bitmap data string
                streaming = false;
                // isValid() threw, so the value is an image payload rather than an on/off flag.
                handleMessage(response.getValue());
            }

            // Message handled
            return true;
        }

        // Message not handled
        return false;
    }

    /**
     * First tries the whole stream, then tries again after a blank line within the first 256
     * bytes, so data with leading headers can still decode. Returns null if the buffer cannot be
     * allocated or the "\r\n\r\n" decode throws.
     */
    Bitmap decodeStream(InputStream stream) throws IOException {
        byte[] bytes = readBytes(stream);
        if (bytes == null) {
            // Failed to allocate byte buffer
            return null;
        }

        Bitmap bmp;

        // Try to decode the full data chunk
        bmp = null;
        try {
            bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        catch (Exception ignore) {
        }
        catch (OutOfMemoryError ignore2) {
        }

        // If not found, scan for image data after "\r\n\r\n"
        if (bmp == null && bytes.length > 256) {
            // A bound of 252 keeps i+3 below 256, and length > 256 guarantees those indexes exist.
            for (int i = 0; i < 252; ++ i) {
                if (bytes[i] == '\r' && bytes[i+1] == '\n' && bytes[i+2] == '\r' && bytes[i+3] == '\n') {
                    i += 4;
                    try {
                        bmp = BitmapFactory.decodeByteArray(bytes, i, bytes.length - i);
                    }
                    catch (Exception ignore) {
                        return null;
                    }
                    catch (OutOfMemoryError ignore2) {
                        return null;
                    }
                    break;
                }
            }
        }

        // If not found, scan for image data after "\n\n"
        if (bmp == null && bytes.length > 256) {
            // A bound of 254 keeps i+1 below 256.
            for (int i = 0; i < 254; ++ i) {
                if (bytes[i] == '\n' && bytes[i+1] == '\n') {
                    i += 2;
                    try {
                        bmp = BitmapFactory.decodeByteArray(bytes, i, bytes.length - i);
                    }
                    catch (Exception ignore) {
                    }
                    catch (OutOfMemoryError ignore2) {
                    }
                    break;
                }
            }
        }

        return bmp;
    }

    /**
     * Format is a type char, a sequence char, then hex pairs. The limit 2 + 512*2 = 1026 keeps the
     * bytes within chunk.data. Example: "10FFD8" gives type JPEG, first chunk, bytes 0xFF 0xD8.
     */
    private Chunk parseChunk(ResponseValue value) {
        // Length of data string must be an even number up to 1026
        int length = value.toString().length();
        if (length % 2 == 1 || length > (2 + chunkSize * 2)) {
            return null;
        }

        // Parse data string pairs and append them to the data buffer
        Chunk chunk = new Chunk();
        String data = value.toString();
        // Starts at 2 to skip the type and sequence characters.
        for (int i = 2; i < length && data.charAt(i) != 0; i += 2) {
            if (data.charAt(i + 1) == 0) {
                // Stop at a NUL terminator
                break;
            }

            // Pairs with an invalid hex character are skipped
            try {
                // The first char is the high nibble: "3F" becomes 0x3F. A pair that fails to parse
                // leaves length unchanged.
                chunk.data[chunk.length] = (byte)((parseHex(data.charAt(i)) << 4) | parseHex(data.charAt(i + 1)));
                chunk.length ++;
            }
            catch (CharConversionException ignored) {
            }
        }

        return chunk;
    }

    private byte parseHex(char c) throws CharConversionException {
        if ('0' <= c && c <= '9') {
            return (byte)(c - '0');
        }
        if ('A' <= c && c <= 'F') {
            return (byte)(c - 'A' + 0xa);
        }
        if ('a' <= c && c <= 'f') {
            return (byte)(c - 'a' + 0xa);
        }
        throw new CharConversionException();
    }

    /**
     * Assembly happens only on a '2' chunk, so an image needs at least a '0' and a '2' message.
     * Any other sequence char is treated as a middle chunk.
     */
    private void handleChunk(ResponseValue value, ResponseType type) {
        // Sequence character '0' marks the first chunk
        char sequence = value.toString().charAt(1);
        if (sequence == '0') {
            clearChunks();

            // Unknown image types are ignored
            if (type == ResponseType.UNKNOWN) {
                return;
            }

            chunkType = type;
            chunks = new ArrayList<Chunk>();
        }

        // Additional chunks are dropped if there is no in-progress bitmap
        else if (chunks == null) {
            return;
        }

        // Different chunk types cannot be mixed
        else if (type != chunkType) {
            clearChunks();
            return;
        }

        // Parse the data string of a received fragment
        Chunk chunk = parseChunk(value);
        if (chunk == null) {
            // Invalid data string
            clearChunks();
            return;
        }

        // Add the received data to an array of chunks
        chunks.add(chunk);
        // The running total lets assembleBitmap allocate the exact buffer size.
        totalSize += chunk.length;

        // Sequence character '2' marks the last chunk
        if (sequence == '2') {
            // Must run before clearChunks, which nulls the list and zeroes totalSize.
            assembleBitmap();
            clearChunks();
        }
    }

    /**
     * Clears the field without notifying the listener. The old image stays on screen until the
     * fetch delivers.
     */
    private void fetchLink(String link) {
        // Make sure any bitmap from another link isn't shown
        bitmap = null;

        // Issue an HTTP request for the link
        fetcher.fetch(link, "image/*", new ImageResponseHandler(this, link));
    }

    /**
     * If decoding throws or runs out of memory, both the field and the listener stay unchanged. A
     * null decode result is still passed to the listener.
     */
    private void assembleBitmap() {
        // Nothing to assemble without active chunks
        if (totalSize == 0 || chunks == null) {
            return;
        }

        // Concatenate all received chunks into a single array
        byte buffer[] = new byte[totalSize];
        int index = 0;
        for (Chunk chunk: chunks) {
            System.arraycopy(chunk.data, 0, buffer, index, chunk.length);
            index += chunk.length;
        }

        // Decode the bitmap explicitly at the known data length
        try {
            Bitmap bmp = BitmapFactory.decodeByteArray(buffer, 0, totalSize);
            bitmap = bmp;
            listener.onBitmap(bmp);
        }
        catch (Exception ignore) {
        }
        catch (OutOfMemoryError ignore2) {
        }
    }

    /**
     * Every data message, chunks included, cancels pending fetches and timers and resets offset.
     */
    private void handleMessage(ResponseValue value) {
        // Cancel all outstanding link requests and repeat timers if a message is received
        ResponseType type = ResponseType.fromCode(value.toString().charAt(0));

        // Cancel any in-progress request
        cancelRequest();

        switch (type) {
            case NONE:
                // Clear bitmap
                bitmap = null;
                listener.onBitmap(bitmap);
                break;

            case LINK:
                // Download bitmap from link
                fetchLink(value.toString().substring(2));
                break;

            default:
                // Accumulate image chunks
                handleChunk(value, type);
                break;
        }
    }

    /**
     * Cancels only the repeating timer, leaving offset and earlier fetches alone. A null link just
     * stops the timer.
     */
    void startLink(String link) {
        // Cancel any repeating request
        if (request != null) {
            request.cancel();
            request = null;
        }

        // Fetch the new link
        if (link != null) {
            fetchLink(link);
        }
    }

    /**
     * Reads to end of stream. Returns null when memory runs out, and IOException propagates to the
     * caller.
     */
    private byte[] readBytes(InputStream stream) throws IOException {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            do {
                bytesRead = stream.read(buffer);
                if (bytesRead < 0) {
                    break;
                }
                output.write(buffer, 0, bytesRead);
            }
            while (true);
            return output.toByteArray();
        }
        catch (OutOfMemoryError ignore) {
        }
        return null;
    }

    private void cancelRequest() {
        // Cancel any repeating request
        if (request != null) {
            request.cancel();
            request = null;
        }

        // Cancel any previous bitmap URL request
        offset = 0;
        fetcher.cancelAll();
    }

    /**
     * A null chunks list is the "no image in progress" marker that handleChunk checks.
     */
    private void clearChunks() {
        chunkType = ResponseType.UNKNOWN;
        totalSize = 0;
        if (chunks != null) {
            chunks.clear();
            chunks = null;
        }
    }
}
