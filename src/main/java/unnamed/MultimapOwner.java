package unnamed;

/**
 * A multimap whose backing map its key views are built on.
 */
public interface MultimapOwner {
}
