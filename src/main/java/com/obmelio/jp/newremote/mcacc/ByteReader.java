package com.obmelio.jp.newremote.mcacc;

/**
 * Helper class to read from a byte array at a movable offset.
 * In Java, a byte is signed but the data is mostly read as unsigned bytes.
 * E.g. the value 0xb0 is read as 176 instead of -80 (signed byte).
 * If we want to get the signed value then we need to request it as readSignedByte.
 */
class ByteReader {
    private final byte[] data;
    private int offset;

    /**
     * Default contructor with byte array
     * @param data byte array input with data
     */
    ByteReader(byte[] data) {
        this.data = data;
        this.offset = 0;
    }

    /**
     * Contructor with existing ByteReader and a offset
     * Note that the new object shares the array with the old one.
     * @param reader  parent ByteReader
     * @param arrayOffset offset which needs to be added to the parent offset
     */
    ByteReader(ByteReader reader, int arrayOffset) {
        this.data = reader.data;
        // The child starts at the parent's current position and shares its array without copying
        // it. Later skip() calls on either reader move only that reader.
        this.offset = reader.offset + arrayOffset;
    }

    /**
     * Get the number of bytes from the current offset to the end of the array.
     *
     * @return remaining bytes
     */
    public int remaining() {
        return this.data.length - this.offset;
    }

    /**
     * Test to see if the given range contains only zeros
     *
     * @param offset offset
     * @param length length
     * @return true then only zeros
     */
    public boolean isZeroFilled(int offset, int length) {
        for (int i = 0; i < length; i++) {
            // Offsets passed to the read methods are relative to the current position. A range
            // past the end of the array throws ArrayIndexOutOfBoundsException.
            if (this.data[offset + this.offset + i] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Get a signed byte
     *
     * @param offset offset
     * @return read value
     */
    public int readSignedByte(int offset) {
        return this.data[offset + this.offset];
    }

    /**
     * Get an unsigned byte
     *
     * @param offset offset
     * @return read value
     */
    public int readUnsignedByte(int offset) {
        return this.data[offset + this.offset] & 0xFF;
    }

    /**
     * Get a signed short
     *
     * @param offset offset
     * @return read value
     */
    public int readShort(int offset) {
        // Only the high byte keeps its sign, so the result ranges from -32768 to 32767. E.g. bytes
        // 0xFF 0x38 give -256 | 56 = -200.
        return (readSignedByte(offset) << 8) | readUnsignedByte(offset + 1);
    }

    /**
     * Get an unsigned short
     *
     * @param offset offset
     * @return read value
     */
    public int readUnsignedShort(int offset) {
        return (readUnsignedByte(offset) << 8) | readUnsignedByte(offset + 1);
    }

    /**
     * Read a integer
     *
     * @param offset offset
     * @return read value
     */
    public int readInt(int offset) {
        // Big-endian. A first byte of 0x80 or more sets bit 31, so the int comes out negative.
        return (readUnsignedByte(offset) << 24) | (readUnsignedByte(offset + 1) << 16)
                | (readUnsignedByte(offset + 2) << 8) | readUnsignedByte(offset + 3);
    }

    /**
     * Read a string
     *
     * @param offset offset
     * @param length length
     * @return read string
     */
    public String readString(int offset, int length) {
        // Decodes with the platform default charset.
        return new String(this.data, offset + this.offset, length);
    }

    /**
     * Move offset of given number of bytes.
     *
     * @param n number of bytes to move
     */
    public void skip(int n) {
        // There is no bounds check, so remaining() can become negative.
        this.offset += n;
    }

    /**
     * Move to the next 16 byte block
     *
     * @return true if a full 16 byte block remains
     */
    public boolean nextBlock() {
        // The offset moves even when false is returned. After that call, position() points at the
        // partial block.
        this.offset += 16;
        if (this.data.length - this.offset < 16) {
            return false;
        }
        return true;
    }

    /**
     * Current offset
     *
     * @return offset
     */
    public int position() {
        return this.offset;
    }
}
