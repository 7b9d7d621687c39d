/*
 * Holds one device found by SSDP: its USN, description location, sender address and a volatile
 * expiry that UpnpClient pushes out on every new answer. load fetches the description and parses
 * it into a Descriptor, so descriptor() returns null until that succeeds. The Descriptor resolves
 * each service's controlURL against URLBase, or against the description location when URLBase is
 * absent or empty, and keys the result by serviceType.
 */
package com.obmelio.jp.upnp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A UPnP device that answered the search (SSDP): where its description is, and, once read, the description.
 */
public class UpnpAdvDevice {
    private final String usn;
    private final String location;
    private final String ipAddress;
    private volatile long expires;
    private volatile Descriptor descriptor;

    /** What the device description says: its name, type and the control URLs of its services */
    public static final class Descriptor {
        private final String friendlyName;
        private final String deviceType;
        private final Map<String, String> controlUrls = new HashMap<>();

        Descriptor(Document doc, String location) throws MalformedURLException {
            friendlyName = Soap.text(doc, "friendlyName");
            deviceType = Soap.text(doc, "deviceType");
            String base = Soap.text(doc, "URLBase");
            URL baseUrl = new URL(base != null && base.length() > 0 ? base : location);
            // The wildcard namespace with a descendant search also collects services listed under
            // embedded devices.
            NodeList services = doc.getElementsByTagNameNS("*", "service");
            for (int i = 0; i < services.getLength(); i++) {
                Element service = (Element) services.item(i);
                String type = child(service, "serviceType");
                String control = child(service, "controlURL");
                // Services lacking either field are skipped; a repeated serviceType overwrites the
                // earlier entry, so the last one in document order wins.
                if (type != null && control != null) {
                    // Standard URL resolution: a controlURL of /ctrl replaces the whole path of
                    // the base, while ctrl without a slash resolves next to the description file.
                    controlUrls.put(type, new URL(baseUrl, control).toString());
                }
            }
        }

        private static String child(Element parent, String name) {
            NodeList nodes = parent.getElementsByTagNameNS("*", name);
            // Takes the first descendant of that name, not only a direct child, trimmed; null if
            // there is none.
            return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
        }

        public String getFriendlyName() {
            return friendlyName;
        }

        public String getDeviceType() {
            return deviceType;
        }

        /** Control URL of a service type (any version), null if the device has none */
        public String getControlUrl(String serviceType) {
            // Linear scan by prefix; if several service types share the prefix, HashMap iteration
            // order decides which URL comes back.
            for (Map.Entry<String, String> e : controlUrls.entrySet()) {
                if (e.getKey().startsWith(serviceType)) {
                    return e.getValue();
                }
            }
            return null;
        }
    }

    UpnpAdvDevice(String usn, String location, String ipAddress, long expires) {
        this.usn = usn;
        this.location = location;
        this.ipAddress = ipAddress;
        this.expires = expires;
    }

    /** Reads the device description */
    void load() throws IOException {
        // A failed fetch or parse throws (MalformedURLException is an IOException) before the
        // assignment, so any earlier descriptor stays.
        descriptor = new Descriptor(Soap.fetch(location), location);
    }

    /** The device description, null until it is read */
    public Descriptor descriptor() {
        return descriptor;
    }

    public String getUsn() {
        return usn;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public boolean isEqualIpAddress(String address) {
        // A null argument yields false.
        return ipAddress.equals(address);
    }

    long getExpires() {
        return expires;
    }

    void setExpires(long expires) {
        this.expires = expires;
    }
}
