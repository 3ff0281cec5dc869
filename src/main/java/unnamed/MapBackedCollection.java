/*
 * Presents a map's keys as a Set view. Iteration, size, membership and removal all go straight to
 * the map, so later changes to the map show up here.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * A key set backed by a multimap's map: it reads and removes through that map.
 */
public class MapBackedCollection extends AbstractSet {
    public final Map map;

    public MapBackedCollection(MultimapOwner owner, Map map) {
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        return map.keySet().iterator();
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean contains(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean remove(Object key) {
        // Removing a key through keySet drops its whole entry from the map; the result is false
        // when the key was absent.
        return map.keySet().remove(key);
    }
}
