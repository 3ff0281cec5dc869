/*
 * Using this class runs its static block, which calls NativeLibs.ensureLoaded.
 */
package unnamed;

public final class NativeLibraryLoader implements NativeLoadable {
    static {
        NativeLibs.ensureLoaded();
    }
}
