package unnamed;

/**
 * Stand-in for the bridge's link to the Flutter view it serves.
 */
public class ListenerHolder {
    public final Object target;

    public ListenerHolder(Object target) {
        this.target = target;
    }
}
