/*
 * Builds an EnumEntryList from an enum's values array through Kotlin's enumEntries, for Java
 * callers.
 */
package unnamed;

import kotlin.enums.EnumEntriesKt;

public final class EnumSupport {
    private EnumSupport() {
    }

    public static <E extends Enum<E>> EnumEntryList<E> entriesOf(E[] values) {
        return new EnumEntryList<>(EnumEntriesKt.enumEntries(values));
    }
}
