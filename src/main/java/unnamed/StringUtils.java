/*
 * Strips leading and trailing whitespace with Kotlin's trim and returns the result as a
 * CharSequence.
 */
package unnamed;

import kotlin.text.StringsKt;

/**
 * Kotlin's String.trim() for Java callers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static CharSequence trim(String text) {
        return StringsKt.trim(text);
    }
}
