package unnamed;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Draws the percent that error reports are sampled against.
 */
public final class Sampler {
    private Sampler() {
    }

    /** A random percent, 0 to 99. */
    public static int nextInt() {
        return ThreadLocalRandom.current().nextInt(100);
    }
}
