package com.obmelio.jp.newremote.audio.discovery.message;

import java.util.EnumMap;

/**
 * Parameter map of a structured message ({@link MessageType#sPS}, {@link MessageType#sSD},
 * {@link MessageType#sTN}).
 * <p>
 * Wire form of the parameter text: one operation character ({@code 'C'} sent by the controller,
 * {@code 'R'} answered by the receiver), then {@code "QSTN"} for a query, then fields separated
 * by {@code ','}, each a two-letter {@link Key} followed by its value:
 * <pre>
 *   SPS CQSTNPS001                       query preset 1
 *   SPS RPS001,BDFM ,FQ087500,NMStation  preset 1: FM 87.5 MHz "Station"
 *   SSD RUNMTR                           distance unit metres
 *   STN RFS010                           tuner frequency step 10 (kHz AM / 200 kHz FM)
 * </pre>
 */
public class MessageParameters {

    /** Field keys. */
    public enum Key {
        /** Preset number (3 decimal digits). */
        PS,
        /** Band ("AM ", "FM ", "XM "). */
        BD,
        /** Frequency (decimal, kHz). */
        FQ,
        /** Name. */
        NM,
        /** Distance unit ("MTR", "FET", "INC"). */
        UN,
        /** Frequency step ("009", "010"). */
        FS
    }

    /** Query marker following the operation character. */
    public static final String QUERY = "QSTN";

    private final EnumMap<Key, String> fields = new EnumMap<>(Key.class);
    private char operation;
    private boolean query;

    private MessageParameters() {
    }

    /**
     * Parse the parameter text of a structured message.
     *
     * @param text parameter text
     * @return the parameter map (empty when the text holds no fields)
     */
    public static MessageParameters parse(String text) {
        MessageParameters parameters = new MessageParameters();
        if (text == null || text.isEmpty()) {
            return parameters;
        }
        parameters.operation = text.charAt(0);
        String body = text.substring(1);
        if (body.startsWith(QUERY)) {
            parameters.query = true;
            body = body.substring(QUERY.length());
        }
        for (String field : body.split(",")) {
            if (field.length() >= 2) {
                for (Key key : Key.values()) {
                    if (field.startsWith(key.name())) {
                        parameters.fields.put(key, field.substring(2));
                        break;
                    }
                }
            }
        }
        return parameters;
    }

    /**
     * Get a field value.
     *
     * @param key field key
     * @return value or {@code null} when the field is absent
     */
    public String get(Key key) {
        return fields.get(key);
    }

    /**
     * @return {@code true} if the text is a query
     */
    public boolean isQuery() {
        return query;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Key key : fields.keySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(key.name()).append(fields.get(key));
        }
        return (operation != 0 ? String.valueOf(operation) : "") + (query ? QUERY : "") + sb;
    }
}
