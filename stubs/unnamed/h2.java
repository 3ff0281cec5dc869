package unnamed;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising-ID client (short-named as the caller knows it),
 * which needs Play services on a device. This device's advertising id is a random one made once
 * per process. b() connects, d() reads the id's info, a() disconnects, c() records the lookup's
 * latency (or -1 and the error).
 */
public class h2 {
    public static final String DEVICE_AD_ID = UUID.randomUUID().toString();
    public static volatile long lastLatencyMs;
    public static volatile Throwable lastError;

    private boolean connected;

    public h2(Context context) {
    }

    public void b() {
        connected = true;
    }

    public Info d() {
        if (!connected) {
            throw new IllegalStateException("not connected");
        }
        return new Info(DEVICE_AD_ID);
    }

    public void a() {
        connected = false;
    }

    public static void c(Info info, long latencyMs, Throwable error) {
        lastLatencyMs = latencyMs;
        lastError = error;
    }

    /** The advertising id's info: b is the id. */
    public static class Info {
        public final String b;

        public Info(String id) {
            this.b = id;
        }
    }
}
