/*
 * Forwards to Kotlin's Intrinsics. areEqual is null-safe equality that is true for two nulls, and
 * throwUninitialized always throws UninitializedPropertyAccessException naming the property.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's runtime checks (Intrinsics) for Java callers.
 */
public final class RuntimeChecks {
    private RuntimeChecks() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
