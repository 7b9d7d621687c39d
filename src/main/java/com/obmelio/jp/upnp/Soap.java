/*
 * Builds SOAP envelopes from an action name and arguments, posts them over HttpURLConnection, and
 * reads the reply's out arguments into a map. A failed action becomes an ActionException that
 * carries the UPnP errorCode when the fault body has one. Network and XML problems in fetch,
 * invoke and parse surface as IOException, and both requests disconnect in finally. The helpers
 * escape text for XML and convert between seconds and H:MM:SS times.
 */
package com.obmelio.jp.upnp;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * HTTP and SOAP of UPnP: fetching a description, sending an action to a service's control URL.
 */
final class Soap {
    /**
     * Connect and read timeout in ms for every request.
     */
    private static final int TIMEOUT = 5000;

    /** The failure of an action: the UPnP error code, or the HTTP status when there is none */
    static final class ActionException extends IOException {
        /**
         * Taken from the fault's errorCode element when it parses as a number, else the HTTP
         * status.
         */
        final int code;

        ActionException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private Soap() {
    }

    /** Reads the document at a URL */
    static Document fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            // Any status other than 200 is a failure, and no body is read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            return parse(readAll(conn.getInputStream()));
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Sends an action and returns the values of its response (the out arguments by name).
     */
    static Map<String, String> invoke(String controlUrl, String serviceType, String action,
                                      Map<String, String> args) throws IOException {
        // The action element is in the service type's namespace. Arguments are written in the
        // map's iteration order with their values escaped, so pass an ordered map where the order
        // matters.
        StringBuilder body = new StringBuilder();
        body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"")
                .append(" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
                .append("<u:").append(action).append(" xmlns:u=\"").append(serviceType).append("\">");
        for (Map.Entry<String, String> arg : args.entrySet()) {
            body.append('<').append(arg.getKey()).append('>').append(escape(arg.getValue()))
                    .append("</").append(arg.getKey()).append('>');
        }
        body.append("</u:").append(action).append("></s:Body></s:Envelope>");
        byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection conn = (HttpURLConnection) new URL(controlUrl).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
        // SOAPACTION is serviceType#action in quotes.
        conn.setRequestProperty("SOAPACTION", "\"" + serviceType + "#" + action + "\"");
        // The fixed length is the byte count of the UTF-8 body, not its character count.
        conn.setFixedLengthStreamingMode(data.length);
        try {
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                InputStream err = conn.getErrorStream();
                int code = status;
                // The error body may be absent, not XML, or without a numeric errorCode. Each of
                // these cases falls back to the status.
                if (err != null) {
                    try {
                        code = Integer.parseInt(text(parse(readAll(err)), "errorCode"));
                    } catch (IOException | NumberFormatException e) {
                        // no UPnP error: keep the HTTP status
                    }
                }
                throw new ActionException(code, action + " failed: " + code);
            }
            Document response = parse(readAll(conn.getInputStream()));
            Map<String, String> values = new LinkedHashMap<>();
            // The namespace wildcard matches any prefix. Only the first Response element is read,
            // and each of its direct child elements becomes an entry under its local name. A reply
            // without one gives an empty map.
            NodeList nodes = response.getElementsByTagNameNS("*", action + "Response");
            if (nodes.getLength() > 0) {
                NodeList outs = nodes.item(0).getChildNodes();
                for (int i = 0; i < outs.getLength(); i++) {
                    if (outs.item(i).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                        values.put(outs.item(i).getLocalName(), outs.item(i).getTextContent());
                    }
                }
            }
            return values;
        } finally {
            conn.disconnect();
        }
    }

    /** Text of the first element of that (local) name, or null */
    static String text(Document doc, String name) {
        NodeList nodes = doc.getElementsByTagNameNS("*", name);
        // The text is trimmed. Null when no element has that name.
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
    }

    static Document parse(byte[] data) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Needed so that getElementsByTagNameNS and getLocalName work.
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
        } catch (Exception e) {
            throw new IOException("broken XML", e);
        }
    }

    /**
     * Null becomes empty text. & is replaced first so the entities added afterwards are not
     * escaped twice.
     */
    static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** seconds -> "H:MM:SS" */
    static String formatTime(int seconds) {
        // 3725 seconds gives 1:02:05. Hours are not wrapped.
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /** "H:MM:SS[.F]" -> seconds (0 if not a time, as "NOT_IMPLEMENTED") */
    static int parseTime(String time) {
        if (time == null) {
            return 0;
        }
        // "0:03:25.500" gives 205, with the fraction cut off. Anything without exactly three parts
        // gives 0.
        String[] parts = time.trim().split(":");
        if (parts.length != 3) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                    + (int) Double.parseDouble(parts[2]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Stops at end of stream (-1). The stream is closed in either case.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
