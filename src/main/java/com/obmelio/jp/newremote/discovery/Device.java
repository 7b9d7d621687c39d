package com.obmelio.jp.newremote.discovery;

import com.obmelio.jp.newremote.audio.discovery.protocol.PacketCodec;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * A device on the local network speaking eISCP, as announced by its ECN answer
 * ({@code host/port/id/model}) or registered by address.
 */
public class Device implements Serializable, Comparable<Device> {

    /** Time after which a device that has not answered a poll is dropped. */
    static final long EXPIRE_MS = 30000;

    /** Region of a device. */
    public enum Region2 {
        JAPAN, NORTH_AMERICA, EU_or_ASIA, TAWAN, UNKNOWN
    }

    /** What differs between two announcements of the same device, see {@link #kindOf(Device)}. */
    public enum Kind {
        /** Nothing changed. */
        SAME,
        /** The device moved to another address. */
        IP_ADDRESS,
        /** Name, model, host or port changed. */
        OTHER
    }

    /** Name of the device (the announcing address). */
    protected String name;
    /** Host name or address for the TCP connection. */
    protected String host;
    /** TCP port. */
    protected int port;
    /** Device identifier. */
    protected String id;
    /** Model name. */
    protected String model;
    /** Unit-type character of outgoing messages. */
    protected char code = '1';
    /** Region of the device. */
    protected Region2 region;
    /** Time of the last announcement. */
    protected long lastSeen;
    /** Address the device answered from. */
    protected InetAddress address;
    /** Packet codec of the device. */
    protected PacketCodec codec;

    public Device() {
    }

    /**
     * Copy a device.
     *
     * @param copy device to copy
     */
    public Device(Device copy) {
        this.name = copy.name;
        this.host = copy.host;
        this.port = copy.port;
        this.id = copy.id;
        this.model = copy.model;
        this.code = copy.code;
        this.region = copy.region;
        this.lastSeen = copy.lastSeen;
        this.address = copy.address;
        this.codec = copy.codec;
    }

    /**
     * @return host to connect to: the announced host, else the address
     */
    public String getHost() {
        if (host == null || host.isEmpty()) {
            return address != null ? address.getHostAddress() : null;
        }
        return host;
    }

    public int getPort() {
        return port;
    }

    public InetAddress getAddress() {
        return address;
    }

    /**
     * @return the address as text ("192.168.0.10")
     */
    public String getIpAddress() {
        return address != null ? address.getHostAddress() : getHost();
    }

    public String getId() {
        return id;
    }

    public String getIdentifier() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getModelName() {
        return model;
    }

    /**
     * @return the name, {@code null} when the device has none
     */
    public String getAlias() {
        return name == null || name.isEmpty() ? null : name;
    }

    /**
     * @return unit-type character of outgoing messages
     */
    public char getCode() {
        return code;
    }

    /**
     * Set the unit-type character learned from the device's answers.
     *
     * @param code unit-type character
     */
    public void setCode(char code) {
        this.code = code;
    }

    /**
     * Take the model and identifier from the device's information (NRI), when it announced none (a device
     * registered by its address).
     *
     * @param model model name
     * @param id device identifier
     */
    public void setModelInfo(String model, String id) {
        if (this.model == null) {
            this.model = model;
            this.id = id;
        }
    }

    /**
     * @return unit-type character for parsing messages of this device
     */
    public char getFormat() {
        return code;
    }

    /**
     * @return short label for log lines (model)
     */
    public String getLabel() {
        return model;
    }

    /**
     * @return detail for log lines (address)
     */
    public String getDetail() {
        return getIpAddress();
    }

    /**
     * Compare device identity: the identifier, or the address for devices without one.
     *
     * @param other another device
     * @return 0 for the same device
     */
    public int compare(Device other) {
        if (id != null && other.id != null) {
            return id.compareTo(other.id);
        }
        return String.valueOf(getIpAddress()).compareTo(String.valueOf(other.getIpAddress()));
    }

    public int compareWith(Device other) {
        return compare(other);
    }

    @Override
    public int compareTo(Device other) {
        return compare(other);
    }

    /**
     * What differs in another announcement of the same device.
     *
     * @param other newer announcement
     * @return the kind of change
     */
    public Kind kindOf(Device other) {
        if (address != null ? !address.equals(other.address) : other.address != null) {
            return Kind.IP_ADDRESS;
        }
        if (!same(name, other.name) || !same(model, other.model) || !same(getHost(), other.getHost())
                || port != other.port) {
            return Kind.OTHER;
        }
        return Kind.SAME;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Has the device not been seen for too long?
     *
     * @param now current time
     * @return {@code true} if expired
     */
    public boolean isExpired(long now) {
        return now - lastSeen > EXPIRE_MS;
    }

    @Override
    public String toString() {
        return model + " " + getIpAddress() + ":" + port + " (" + id + ")";
    }
}
