package app.network.ping;

import java.io.IOException;
import java.net.InetAddress;

public class Pinger {
    private final String host;
    private int timeout = 1000;
    private float latency;

    private Pinger(String host) {
        this.host = host;
    }

    public static Pinger create(String host) {
        return new Pinger(host);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** Pings once; throws when the host can't be resolved or reached in time. */
    public Pinger ping() throws IOException {
        InetAddress address = InetAddress.getByName(host);
        long start = System.nanoTime();
        if (!address.isReachable(timeout))
            throw new IOException(host + " is not reachable");
        latency = (System.nanoTime() - start) / 1e6f;
        return this;
    }

    /** The last round trip, in ms. */
    public float getLatency() {
        return latency;
    }
}
