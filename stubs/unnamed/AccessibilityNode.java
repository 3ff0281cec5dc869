package unnamed;

/**
 * Stand-in for a node of Flutter's semantics tree, reduced to its id.
 */
public class AccessibilityNode {
    public final int id;

    public AccessibilityNode(int id) {
        this.id = id;
    }
}
