/*
 * Holds a packet type and its wire frame of command byte, length byte and data, built by create or
 * createReply; getBytes returns a copy, so callers cannot change the stored frame.
 */
package remote.aux;

public final class Packet {
    private PacketType type;
    private byte[] payload;

    public enum PacketType {
        SEND,
        REPLY,
        EVENT,
        TIMEOUT,
        CANCEL
    }

    public static Packet create(byte command, byte[] data) {
        Packet p = new Packet();
        p.type = PacketType.SEND;
        p.payload = buildFrame(command, data);
        return p;
    }

    private static byte[] buildFrame(byte command, byte[] data) {
        // Data may be null or up to 255 bytes, the most that one length byte can count.
        if (data == null || data.length <= 255) {
            byte[] result;
            if (data != null) {
                result = new byte[(data.length + 2)];
                result[0] = command;
                // Lengths above 127 wrap negative as a signed byte, e.g. 200 is stored as -56, but
                // read unsigned it is still 200.
                result[1] = (byte) data.length;
                for (int i = 0; i < data.length; i++) {
                    result[i + 2] = data[i];
                }
            } else {
                // Null data gives a two-byte frame with length zero.
                result = new byte[]{command, 0};
            }
            return result;
        }
        throw new IllegalArgumentException("packet data too long");
    }

    public byte getCommand() {
        if (this.type == PacketType.SEND || this.type == PacketType.REPLY || this.type == PacketType.EVENT) {
            return this.payload[0];
        }
        return (byte) 0;
    }

    protected Packet createReply(boolean ok) {
        if (this.type == PacketType.EVENT) {
            Packet p = new Packet();
            p.type = PacketType.REPLY;
            // The reply echoes the command with one status byte: 1 for ok, -1 (0xFF) otherwise.
            p.payload = buildFrame(getCommand(), new byte[]{ok ? (byte) 1 : (byte) -1});
            return p;
        }
        throw new IllegalArgumentException();
    }

    public PacketType getType() {
        return this.type;
    }

    public byte[] getBytes() {
        return this.payload != null ? (byte[]) this.payload.clone() : null;
    }
}
