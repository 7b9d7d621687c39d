/*
 * Checks that PacketCodec.encode puts a command into a 16-byte header followed by a text body, and
 * that decode reads it back. Decode also has to read a packet at any offset inside a larger
 * buffer, strip the end marks and return null for any packet whose header or body does not fit.
 */
package com.obmelio.jp.newremote.audio.discovery.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

import org.junit.Test;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class PacketCodecTest {

    /**
     * Builds a packet the way encode lays it out: "ISCP", the header size 16 at byte 7, the body
     * length at byte 11, the same byte 12 that encode writes, and the body from byte 16. Only one
     * length byte is written, so a body must stay shorter than 256 bytes.
     */
    private static byte[] packet(String data) {
        byte[] d = data.getBytes(StandardCharsets.UTF_8);
        byte[] p = new byte[16 + d.length];
        System.arraycopy("ISCP".getBytes(StandardCharsets.US_ASCII), 0, p, 0, 4);
        p[7] = 16;
        p[11] = (byte) d.length;
        p[12] = 1;
        System.arraycopy(d, 0, p, 16, d.length);
        return p;
    }

    @Test
    public void encodesHeaderAndDecodesItsOwnPacket() throws Exception {
        byte[] p = PacketCodec.encode('1', "MVL2A");
        assertEquals("ISCP", new String(p, 0, 4, StandardCharsets.US_ASCII));
        assertEquals(16, p[7]);
        assertEquals(p.length - 16, p[11]);
        assertEquals(1, p[12]);
        assertEquals("!1MVL2A\r\n", new String(p, 16, p.length - 16, StandardCharsets.US_ASCII));

        Message m = PacketCodec.decode(p, 0, p.length, InetAddress.getByName("127.0.0.2"));
        assertEquals(MessageType.MVL, m.getType());
        assertEquals(0x2A, m.getValue().toInt());
        assertEquals('1', m.getUnitCode());
        assertEquals("127.0.0.2", m.getSender());
    }

    @Test
    public void decodeStripsEveryEndMarkAndReadsAtOffset() {
        // The empty string is a body with no end mark at all.
        for (String end : new String[] {"\u001a", "\r", "\n", "\u001a\r\n", ""}) {
            byte[] p = packet("!1PWR01" + end);
            byte[] buf = new byte[p.length + 5];
            // Three bytes before the packet and two after it make the test fail if decode ignores
            // its offset or its length.
            System.arraycopy(p, 0, buf, 3, p.length);
            Message m = PacketCodec.decode(buf, 3, p.length, null);
            assertEquals(MessageType.PWR, m.getType());
            assertEquals("01", m.getValue().toString());
        }
        byte[] e = packet("!xECN127.0.0.2/60128/ID1/MODEL\u0019\u001a\r\n");
        Message ecn = PacketCodec.decode(e, 0, e.length, null);
        assertEquals("127.0.0.2/60128/ID1/MODEL\u0019", ecn.getText().toString());
        // a broken UTF-8 sequence in a title reads as a space, a whole one as its character
        byte[] title = packet("!1NTIa\u00e9b\u00e9");
        // Byte 16+7 is the second byte of the first é ("!1NTI" takes five bytes and 'a' one), so
        // its first byte is left alone and reads as a space before the 'x'.
        title[16 + 7] = 'x';
        assertEquals("a xb\u00e9", PacketCodec.decode(title, 0, title.length, null).getValue().toString());
    }

    @Test
    public void rejectsBrokenPackets() {
        byte[] good = packet("!1PWR01\r");
        byte[] magic = good.clone();
        magic[0] = 'X';
        assertNull(PacketCodec.decode(magic, 0, magic.length, null));
        // The header's length is one byte more than the length passed.
        assertNull(PacketCodec.decode(good, 0, good.length - 1, null));  // truncated data
        // Ten bytes do not hold the 16-byte header.
        assertNull(PacketCodec.decode(good, 0, 10, null));               // truncated header
        byte[] headerSize = good.clone();
        headerSize[7] = 8;
        assertNull(PacketCodec.decode(headerSize, 0, headerSize.length, null));
        byte[] noBang = packet("?1PWR01\r");
        assertNull(PacketCodec.decode(noBang, 0, noBang.length, null));
        // After the end marks are stripped, nothing is left after "!1".
        byte[] empty = packet("!1\r\n");
        assertNull(PacketCodec.decode(empty, 0, empty.length, null));
    }
}
