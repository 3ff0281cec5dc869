/*
 * The private constructor leaves null as the only value a caller can pass.
 */
package unnamed;

/**
 * Kotlin's DefaultConstructorMarker: a parameter type that only tells a synthetic constructor
 * apart. No instance is made; callers pass null.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
