/*
 * Keeps usage indexes in memory with no timestamp or staleness handling.
 */
package io.toro.martini.ide;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.SetMultimap;

import java.util.Set;

public final class InMemoryUsageIndexRepository<N> implements UsageIndexRepository<N> {
    @VisibleForTesting
    final SetMultimap<N, UsageIndex> needles;

    public InMemoryUsageIndexRepository() {
        // Insertion-ordered, and an equal needle and index pair is stored only once.
        this.needles = LinkedHashMultimap.create();
    }

    @Override
    public void save(N needle, UsageIndex usageIndex) {
        needles.put(needle, usageIndex);
    }

    @Override
    public Set<UsageIndex> find(N needle) {
        // Guava returns a live view, empty when the needle is absent.
        return needles.get(needle);
    }

    @Override
    public void delete(N needle) {
        needles.removeAll(needle);
    }

    /**
     * Returns the backing multimap itself, so changes write through.
     */
    public Multimap<N, UsageIndex> getMap() {
        return needles;
    }
}
