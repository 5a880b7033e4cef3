package unnamed.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import unnamed.FlexeraHeartbeatPolicy;
import unnamed.FlexeraLicenseClient;
import unnamed.FlexeraLicenseClientImpl;
import unnamed.FlexeraTimeoutListener;
import unnamed.LicenseIdleTimer;

/** The floating-licence request of the designer, against a licence server on 127.0.0.1. */
class FloatingLicenseTest {

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static FlexeraLicenseClient.LicenseResult request(String host, String port) {
        return new FlexeraLicenseClientImpl().checkout(host, port, new int[] {3, 4, 1},
                "1.0", new FlexeraHeartbeatPolicy(), null);
    }

    @Test
    void noServerAnsweringIsServerNotAvailable() throws Exception {
        String port = Integer.toString(freePort());
        assertEquals(2, request("127.0.0.1", port).getStatus());
        assertEquals(2, request(port + "@127.0.0.1", null).getStatus());
    }

    @Test
    void anAnsweringServerRefusesEveryFeature() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 10, java.net.InetAddress.getLoopbackAddress())) {
            Thread acceptor = new Thread(() -> {
                try {
                    while (true) {
                        Socket s = server.accept();
                        s.close();
                    }
                } catch (Exception closed) {
                    // server closed: done
                }
            });
            acceptor.start();
            String port = Integer.toString(server.getLocalPort());
            assertEquals(1, request("127.0.0.1", port).getStatus());
            assertEquals(1, request(port + "@127.0.0.1", "").getStatus());
        }
    }

    @Test
    void idleTimerTimesOutOnceWithoutActivity() throws Exception {
        CountDownLatch timeouts = new CountDownLatch(2);
        String[] seen = new String[2];
        FlexeraTimeoutListener listener = new FlexeraTimeoutListener() {
            public void handleLicenseTimeout(String host, String port) {
                seen[0] = host;
                seen[1] = port;
                timeouts.countDown();
            }
            public void handleServerTimeout(String host, String port) {
            }
            public void disable() {
            }
        };
        new LicenseIdleTimer(100, listener, 20, "lic", "27000");
        assertEquals(false, timeouts.await(500, TimeUnit.MILLISECONDS));
        assertEquals(1, timeouts.getCount());
        assertEquals("lic", seen[0]);
        assertEquals("27000", seen[1]);
    }
}
