/*
 * Stores, finds and removes a set of indexes for each needle.
 */
package io.toro.martini.ide;

import java.util.Set;

public interface IndexRepository<K, I extends Index> {
    void save(K needle, I index);

    Set<I> find(K needle);

    void delete(K needle);
}
