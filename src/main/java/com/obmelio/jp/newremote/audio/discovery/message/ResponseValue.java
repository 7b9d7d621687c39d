package com.obmelio.jp.newremote.audio.discovery.message;

import java.io.CharConversionException;

/**
 * The parameter text of an ISCP message (what follows the three-letter command).
 * Static methods encode values to parameter text; instance methods decode the text.
 * Numbers go on the wire in upper-case hexadecimal ("00".."FF"), signed levels with
 * a leading sign ("-A", "00", "+3"); decimal fields (frequencies, preset numbers,
 * counts) are read with the *Number / *Digit decoders.
 * Decoders throw {@link CharConversionException} when the text does not hold the value.
 */
public class ResponseValue {

    /** Raw parameter text. */
    private final String text;

    public ResponseValue(String text) {
        this.text = text != null ? text : "";
    }

    // ---- encoders ----

    /**
     * Encode a boolean: "01" or "00".
     */
    public static String fromBoolean(boolean value) {
        return value ? "01" : "00";
    }

    public static String fromBool(boolean value) {
        return fromBoolean(value);
    }

    public static String fromFlag(boolean value) {
        return fromBoolean(value);
    }

    public static String of(boolean value) {
        return fromBoolean(value);
    }

    public static String formatBoolean(boolean value) {
        return fromBoolean(value);
    }

    /**
     * Encode an unsigned value as two hexadecimal digits ("00".."FF").
     */
    public static String fromDecimal(int value) {
        return String.format("%02X", value);
    }

    public static String fromInt(int value) {
        return fromDecimal(value);
    }

    /**
     * Encode a signed level with one hexadecimal digit: "-A", "00", "+3".
     */
    public static String fromHex(int value) {
        return fromHex(value, 1);
    }

    /**
     * Encode a signed level: a sign and {@code digits} hexadecimal digits,
     * zero as {@code digits + 1} zeros ("+0A", "000", "-18" for two digits).
     *
     * @param value signed level
     * @param digits number of hexadecimal digits
     * @return encoded text of {@code digits + 1} characters
     */
    public static String fromHex(int value, int digits) {
        if (value == 0) {
            return String.format("%0" + (digits + 1) + "d", 0);
        }
        return (value > 0 ? "+" : "-") + String.format("%0" + digits + "X", Math.abs(value));
    }

    public static String encodeSigned(int value, int digits) {
        return fromHex(value, digits);
    }

    public static String format(int value, int digits) {
        return fromHex(value, digits);
    }

    public static String formatLevel(int value) {
        return fromHex(value);
    }

    /**
     * The "off" parameter (e.g. sleep timer off).
     */
    public static String off() {
        return "OFF";
    }

    // ---- decoders ----

    /**
     * Parse a part of the text as a number.
     *
     * @param start first character
     * @param length number of characters
     * @param radix 16 or 10
     * @param signed whether a leading '+' or '-' is allowed
     * @return parsed value
     * @throws CharConversionException when the part is missing or not a number
     */
    private int parse(int start, int length, int radix, boolean signed) throws CharConversionException {
        if (start < 0 || length <= 0 || start + length > text.length()) {
            throw new CharConversionException(text);
        }
        String part = text.substring(start, start + length);
        int sign = 1;
        if (signed && (part.charAt(0) == '+' || part.charAt(0) == '-')) {
            sign = part.charAt(0) == '-' ? -1 : 1;
            part = part.substring(1);
        }
        if (part.isEmpty()) {
            throw new CharConversionException(text);
        }
        int value = 0;
        for (int i = 0; i < part.length(); i++) {
            int digit = Character.digit(part.charAt(i), radix);
            if (digit < 0) {
                throw new CharConversionException(text);
            }
            value = value * radix + digit;
        }
        return sign * value;
    }

    /** Whole text as a signed hexadecimal number. */
    public int toInt() throws CharConversionException {
        return parse(0, text.length(), 16, true);
    }

    public int asInt() throws CharConversionException {
        return toInt();
    }

    public int hexValue() throws CharConversionException {
        return toInt();
    }

    public int getHexValue() throws CharConversionException {
        return toInt();
    }

    public int toVolume() throws CharConversionException {
        return toInt();
    }

    /** Whole text as a decimal number. */
    public int getIntValue() throws CharConversionException {
        return parse(0, text.length(), 10, true);
    }

    public int asNumber() throws CharConversionException {
        return getIntValue();
    }

    /** Minutes of the sleep timer (SLP): hexadecimal on the wire, as the app sends them ("1E" = 30). */
    public int getNumber() throws CharConversionException {
        return toInt();
    }

    public int parseNumber() throws CharConversionException {
        return getIntValue();
    }

    public int parsePresetNumber() throws CharConversionException {
        return getIntValue();
    }

    /** A part of the text as a signed hexadecimal number. */
    public int parseHex(int start, int length) throws CharConversionException {
        return parse(start, length, 16, true);
    }

    public int hexValueAt(int start, int length) throws CharConversionException {
        return parseHex(start, length);
    }

    public int parseInt(int start, int length) throws CharConversionException {
        return parseHex(start, length);
    }

    public int readInt(int start, int length) throws CharConversionException {
        return parseHex(start, length);
    }

    public int decodeSigned(int start, int length) throws CharConversionException {
        return parseHex(start, length);
    }

    /** A part of the text as an unsigned hexadecimal number. */
    public int decodeUnsigned(int start, int length) throws CharConversionException {
        return parse(start, length, 16, false);
    }

    public int getBit(int start, int length) throws CharConversionException {
        return decodeUnsigned(start, length);
    }

    /** A part of the text as an unsigned decimal number. */
    public int parseDigits(int start, int length) throws CharConversionException {
        return parse(start, length, 10, false);
    }

    public int parseDigit(int start, int length) throws CharConversionException {
        return parseDigits(start, length);
    }

    public int readNumber(int start, int length) throws CharConversionException {
        return parseDigits(start, length);
    }

    /** Whole text as a boolean ("00" false, any other number true). */
    public boolean toBoolean() throws CharConversionException {
        return toInt() != 0;
    }

    public boolean asBoolean() throws CharConversionException {
        return toBoolean();
    }

    public boolean asFlag() throws CharConversionException {
        return toBoolean();
    }

    public boolean booleanValue() throws CharConversionException {
        return toBoolean();
    }

    public boolean isOn() throws CharConversionException {
        return toBoolean();
    }

    public boolean readFlag() throws CharConversionException {
        return toBoolean();
    }

    /** The two-character boolean at {@code start} ("00" / "01"). */
    public boolean readFlag(int start) throws CharConversionException {
        return decodeUnsigned(start, 2) != 0;
    }

    /**
     * Enabled state of a feature: "ENA" / "DIS" or a boolean number.
     */
    public boolean isValid() throws CharConversionException {
        if (text.equals("ENA")) {
            return true;
        }
        if (text.equals("DIS")) {
            return false;
        }
        return toBoolean();
    }

    @Override
    public String toString() {
        return text;
    }
}
