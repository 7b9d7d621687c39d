package com.obmelio.jp.newremote.audio.discovery.protocol;

import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.util.TextUtil;

import java.io.Serializable;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * eISCP packet codec (UDP discovery and TCP control, port 60128).
 * <pre>
 *   "ISCP"            4 bytes magic
 *   header size       4 bytes big endian (16)
 *   data size         4 bytes big endian
 *   version           1 byte (1)
 *   reserved          3 bytes
 *   data              '!' unit-type character, command + parameter, end mark
 * </pre>
 * The end mark is CR LF when sending; received data may end with EOF (0x1A), CR, LF or any
 * combination of them.
 */
public class PacketCodec implements Serializable {

    /** Size of the packet header. */
    public static final int HEADER_SIZE = 16;
    /** eISCP version. */
    public static final int VERSION = 1;

    private static final byte[] MAGIC = {'I', 'S', 'C', 'P'};
    private static final PacketCodec ISCP = new PacketCodec();

    private PacketCodec() {
    }

    /**
     * Get the codec for a device by the identifier of its ECN answer.
     * All devices announcing themselves by ECN speak eISCP version 1.
     *
     * @param id device identifier
     * @return codec of the device
     */
    public static PacketCodec forId(String id) {
        return ISCP;
    }

    /**
     * Encode a message into an eISCP packet.
     *
     * @param unitCode unit-type character ('1' receiver, 'x' any unit in a discovery poll)
     * @param text command and parameter, e.g. "PWRQSTN"
     * @return packet bytes
     */
    public static byte[] encode(char unitCode, String text) {
        byte[] data = ("!" + unitCode + text + "\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] packet = new byte[HEADER_SIZE + data.length];
        System.arraycopy(MAGIC, 0, packet, 0, MAGIC.length);
        putInt(packet, 4, HEADER_SIZE);
        putInt(packet, 8, data.length);
        packet[12] = VERSION;
        System.arraycopy(data, 0, packet, HEADER_SIZE, data.length);
        return packet;
    }

    /**
     * Size of the packet at the start of a buffer.
     *
     * @param data buffer
     * @param off start of the packet
     * @param len available bytes
     * @return size of the whole packet, 0 when the header is not complete yet,
     *         -1 when the bytes are not an eISCP header
     */
    public static int packetSize(byte[] data, int off, int len) {
        if (len < HEADER_SIZE) {
            return 0;
        }
        for (int i = 0; i < MAGIC.length; i++) {
            if (data[off + i] != MAGIC[i]) {
                return -1;
            }
        }
        int headerSize = getInt(data, off + 4);
        int dataSize = getInt(data, off + 8);
        if (headerSize < HEADER_SIZE || dataSize < 0 || dataSize > Integer.MAX_VALUE - headerSize) {
            return -1;
        }
        return headerSize + dataSize;
    }

    /**
     * Decode an eISCP packet.
     *
     * @param data buffer
     * @param off start of the packet
     * @param len number of bytes of the packet
     * @param from sender's address or {@code null}
     * @return the message, or {@code null} when the packet is broken
     */
    public static Message decode(byte[] data, int off, int len, InetAddress from) {
        int size = packetSize(data, off, len);
        if (size < HEADER_SIZE || size > len) {
            return null;
        }
        int headerSize = getInt(data, off + 4);
        int start = off + headerSize;
        int end = off + size;
        // strip the end mark
        while (end > start && (data[end - 1] == 0x1A || data[end - 1] == '\r' || data[end - 1] == '\n')) {
            end--;
        }
        if (end - start < 5 || data[start] != '!') {
            return null;
        }
        char unitCode = (char) data[start + 1];
        TextUtil.sanitizeUtf8(data, start + 2, end - start - 2);
        String text = new String(data, start + 2, end - start - 2, StandardCharsets.UTF_8);
        return new Message(unitCode, text, from != null ? from.getHostAddress() : null);
    }

    private static void putInt(byte[] b, int off, int value) {
        b[off] = (byte) (value >>> 24);
        b[off + 1] = (byte) (value >>> 16);
        b[off + 2] = (byte) (value >>> 8);
        b[off + 3] = (byte) value;
    }

    private static int getInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }
}
