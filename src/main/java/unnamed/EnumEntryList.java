/*
 * Presents Kotlin's EnumEntries as a read-only java.util.List. get and size forward to the wrapped
 * entries, AbstractList supplies iteration, and add or set throw UnsupportedOperationException.
 */
package unnamed;

import java.util.AbstractList;

import kotlin.enums.EnumEntries;

/**
 * An enum class's entries in declaration order, as Kotlin's EnumEntries gives them.
 */
public final class EnumEntryList<E extends Enum<E>> extends AbstractList<E> {
    private final EnumEntries<E> entries;

    EnumEntryList(EnumEntries<E> entries) {
        this.entries = entries;
    }

    @Override
    public E get(int index) {
        return entries.get(index);
    }

    @Override
    public int size() {
        return entries.size();
    }
}
