/*
 * Stand-in for the licence client library of another product (no registry serves it). It plays
 * the licence server's part: a request for a feature on "port@host[,port@host...]" connects to the
 * servers named; if none answers the request fails as "cannot connect", and an answering server
 * always refuses the feature. No licence is ever granted.
 */
package com.macrovision.flexlm;

import java.net.InetSocketAddress;
import java.net.Socket;

public class License {
    /** Error numbers the caller sorts into "checkout refused" and "server not reachable". */
    static final int FEATURE_REFUSED = -4;
    static final int CANNOT_CONNECT = -15;

    private final FeatureSpecifier spec;
    private final Source source;
    private int count;

    public License(FeatureSpecifier spec, String server, Object vendorInfo, ConnectionDataAdapter adapter) {
        this.spec = spec;
        this.source = new Source(server);
    }

    public boolean checkout(int count) throws FlexlmException {
        for (String server : source.name.split(",")) {
            int at = server.indexOf('@');
            if (at < 0) {
                continue;
            }
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(server.substring(at + 1), Integer.parseInt(server.substring(0, at).trim())), 10000);
            } catch (Exception e) {
                continue;
            }
            throw new FlexlmException(FEATURE_REFUSED, "License server " + server + " refused feature " + spec.name);
        }
        throw new FlexlmException(CANNOT_CONNECT, "Cannot connect to license server " + source.name);
    }

    public void checkin() throws FlexlmException {
        count = 0;
    }

    public int getCount() {
        return count;
    }

    public Feature getFeature() {
        return new Feature(spec);
    }

    public Source getLicenseSource() {
        return source;
    }

    /** The server connection of a licence. */
    public static class Source implements Heartbeat {
        private final String name;

        Source(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public Usage getFeatureUsage(FeatureSpecifier spec) {
            return new Usage();
        }

        @Override
        public void setHeartbeatInterval(int seconds) {
        }

        @Override
        public int sendHeartbeat() throws FlexlmException {
            throw new FlexlmException(CANNOT_CONNECT, "No licence checked out from " + name);
        }
    }

    /** What the server says of a checked-out feature: its timeout in seconds (none here). */
    public static class Usage {
        public long getTimeout() {
            return 0;
        }
    }
}
