package unnamed;

/**
 * Stand-in for the app's native libraries, which are not here: ensureLoaded() marks them loaded
 * where the real one calls System.loadLibrary.
 */
public final class NativeLibs {
    public static boolean loaded;

    private NativeLibs() {
    }

    public static synchronized void ensureLoaded() {
        loaded = true;
    }
}
