/*
 * Presents the keys of a SortedMap as a SortedSet, using the map held by MapBackedCollection.
 * Ordering, first and last come straight from the map. headSet, subSet and tailSet wrap the map's
 * range view in a new SortedKeySetView with the same multimap owner, so every view stays backed by
 * the original map.
 */
package unnamed;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.SortedSet;

public class SortedKeySetView extends MapBackedCollection implements SortedSet {
    public final MultimapOwner multimap;

    public SortedKeySetView(MultimapOwner multimapOwner, SortedMap sortedMap) {
        super(multimapOwner, sortedMap);
        this.multimap = multimapOwner;
    }

    /**
     * The map field is stored by MapBackedCollection; this cast relies on the constructor having
     * received a SortedMap.
     */
    public SortedMap sortedMap() {
        return (SortedMap) map;
    }

    @Override // java.util.SortedSet
    public final Comparator comparator() {
        return sortedMap().comparator();
    }

    @Override // java.util.SortedSet
    public final Object first() {
        // Throws NoSuchElementException on an empty map, as SortedMap.firstKey does; last behaves
        // the same way through lastKey.
        return sortedMap().firstKey();
    }

    @Override // java.util.SortedSet
    public SortedSet headSet(Object obj) {
        return new SortedKeySetView(this.multimap, sortedMap().headMap(obj));
    }

    @Override // java.util.SortedSet
    public final Object last() {
        return sortedMap().lastKey();
    }

    @Override // java.util.SortedSet
    public SortedSet subSet(Object obj, Object obj2) {
        // Bounds follow subMap: obj is included and obj2 excluded.
        return new SortedKeySetView(this.multimap, sortedMap().subMap(obj, obj2));
    }

    @Override // java.util.SortedSet
    public SortedSet tailSet(Object obj) {
        return new SortedKeySetView(this.multimap, sortedMap().tailMap(obj));
    }
}
