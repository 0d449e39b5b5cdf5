/*
 * Set that tells elements apart by reference identity instead of equals. It is backed by an
 * IdentityHashMap whose keys are the elements and whose values are a fixed empty-string marker.
 * Most operations forward to the map or its key set view, so bulk removals change the set
 * directly. Two equal but distinct objects are both kept, and contains finds only the very same
 * instance.
 */
package app.collect;

import java.io.Serializable;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class IdentitySet<T> implements Serializable, Iterable<T>, Collection<T>, Set<T> {

    /**
     * The values only mark presence; because the marker is non-null, remove can treat a null
     * previous value as absence.
     */
    private final Map<T, String> items = new IdentityHashMap<T, String>();

    public IdentitySet() {
        super();
    }

    /**
     * Every element of the source is added, and identity decides what counts as a duplicate.
     */
    public IdentitySet(final Set<T> toDuplicate) {
        this();
        this.addAll(toDuplicate);
    }

    @Override
    public final int size() {
        return this.items.size();
    }

    @Override
    public final boolean isEmpty() {
        return this.items.isEmpty();
    }

    @Override
    public final boolean contains(final Object element) {
        return this.items.containsKey(element);
    }

    @Override
    public final Iterator<T> iterator() {
        return this.items.keySet().iterator();
    }

    @Override
    public final Object[] toArray() {
        return this.items.keySet().toArray();
    }

    @Override
    public final <E> E[] toArray(final E[] array) {
        return this.items.keySet().toArray(array);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final boolean add(final Object element) {

        // An element already present keeps its entry, and the call returns false, as Set.add
        // requires.
        if (this.items.containsKey(element)) {
            return false;
        }

        // The cast is unchecked because add takes Object, so the map stores whatever instance is
        // passed.
        this.items.put((T)element, "");
        return true;
    }

    @Override
    public final boolean remove(final Object element) {
        // put always stores the non-null marker, so a null return means the element was not
        // present.
        return this.items.remove(element) != null;
    }

    @Override
    public final boolean containsAll(final Collection<?> contained) {
        // The key set's contains is used for each element, so this check is by identity.
        return this.items.keySet().containsAll(contained);
    }

    @Override
    public final boolean addAll(final Collection<? extends T> elements) {

        boolean result = false;

        // The result is true if at least one element was new; for example, adding [a, a] to an
        // empty set stores a once and returns true.
        for (final T element : elements) {
            if (this.add(element)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public final boolean retainAll(final Collection<?> elements) {
        // The argument collection's own contains decides which elements survive, so an ordinary
        // collection matches by equals here.
        return this.items.keySet().retainAll(elements);
    }

    @Override
    public final boolean removeAll(final Collection<?> toRemove) {
        // As with retainAll, the argument's contains decides, so an ordinary collection removes
        // elements equal to its own, not only identical ones.
        return this.items.keySet().removeAll(toRemove);
    }

    @Override
    public final void clear() {
        this.items.keySet().clear();
    }
}
