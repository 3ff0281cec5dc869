package unnamed;

/**
 * Stand-in for the app's native libraries, which are not here: ensureLoaded() counts the loads
 * that a real System.loadLibrary would make, once per process.
 */
public final class NativeLibs {
    public static int loads;

    private NativeLibs() {
    }

    public static synchronized void ensureLoaded() {
        if (loads == 0) {
            loads++;
        }
    }
}
