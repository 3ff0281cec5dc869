package unnamed;

/**
 * Stand-in for the marker type of classes whose loading needs the app's native libraries.
 */
public interface NativeLoadable {
}
