package com.obmelio.jp.newremote.audio.discovery.message;

/**
 * One ISCP message: a unit-type character, a three-letter command and its parameter text,
 * e.g. unit '1', command "MVL", parameter "2A".
 */
public class Message {

    /** Parameter text of a query. */
    public static final String QUERY = "QSTN";
    /** Parameter text of a "not available" answer. */
    public static final String NOT_AVAILABLE = "N/A";

    private final char unitCode;
    private final String commandName;
    private final MessageType type;
    private final ResponseValue value;
    private final String sender;

    /**
     * Create a message.
     *
     * @param unitCode unit-type character of the {@code '!'} header
     * @param text command and parameter text, e.g. "PWR01"
     * @param sender sender's address or {@code null}
     */
    public Message(char unitCode, String text, String sender) {
        this.unitCode = unitCode;
        this.commandName = text.length() >= 3 ? text.substring(0, 3) : text;
        this.type = MessageType.fromString(commandName);
        this.value = new ResponseValue(text.length() >= 3 ? text.substring(3) : "");
        this.sender = sender;
    }

    /**
     * Parse a message text for a device.
     *
     * @param format unit-type character of the device
     * @param text command and parameter text
     * @return the message
     */
    public static Message parse(char format, String text) {
        return new Message(format, text, null);
    }

    public MessageType getType() {
        return type;
    }

    public MessageType getMessageType() {
        return type;
    }

    /**
     * @return the three-letter command as received (also for unknown types)
     */
    public String getCommandName() {
        return commandName;
    }

    /**
     * @return the parameter text
     */
    public ResponseValue getValue() {
        return value;
    }

    public ResponseValue getParameter() {
        return value;
    }

    public ResponseValue getText() {
        return value;
    }

    public ResponseValue getData() {
        return value;
    }

    public ResponseValue getResponse() {
        return value;
    }

    public ResponseValue getBody() {
        return value;
    }

    /**
     * @return the parameter map of a structured message
     */
    public MessageParameters getParameters() {
        return MessageParameters.parse(value.toString());
    }

    /**
     * @return {@code true} if the message is a query ("QSTN")
     */
    public boolean isQuery() {
        if (type == MessageType.sPS || type == MessageType.sSD || type == MessageType.sTN) {
            return getParameters().isQuery();
        }
        return value.toString().equals(QUERY);
    }

    /**
     * @return {@code true} if the device answered "N/A"
     */
    public boolean isError() {
        return value.toString().equals(NOT_AVAILABLE);
    }

    public char getUnitCode() {
        return unitCode;
    }

    public char getCode() {
        return unitCode;
    }

    /**
     * @return the sender's address, {@code null} for a message not received from the network
     */
    public String getSender() {
        return sender;
    }

    @Override
    public String toString() {
        return commandName + value;
    }
}
