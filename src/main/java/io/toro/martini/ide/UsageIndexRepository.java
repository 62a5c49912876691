package io.toro.martini.ide;

import java.util.Set;

/**
 * Stores usage indices under a key of type N, usually a file path. One key can map to several
 * indices.
 */
public interface UsageIndexRepository<N> extends IndexRepository<N, UsageIndex> {

    /**
     * Save a usage index with the key that identifies this index.
     *
     * @param key   usually the file path this index was indexed with
     * @param index the usage index
     */
    @Override
    void save(N key, UsageIndex index);

    /**
     * Look up the usage index for a search query identified by this key.
     *
     * @param key a key available in the indexed usages (usually a file path)
     * @return the usage indices
     */
    @Override
    Set<UsageIndex> find(N key);

    /**
     * Delete the indices of a specific index key.
     *
     * @param key the index key, eg. absolute path filename
     */
    @Override
    void delete(N key);
}
