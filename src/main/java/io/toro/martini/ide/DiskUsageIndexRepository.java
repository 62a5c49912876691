/*
 * Keeps, in a MapDB file, each needle's set of usage indexes, with a string form of the needle as
 * the key and the whole set stored as one FST-encoded value. The constructor opens a fresh
 * randomly named file in the given directory, and that file is deleted when the database closes.
 * Calls to save merge the incoming index into the stored set, drop entries the staleness predicate
 * rejects, and keep only the newest index per location and usage type. The two predicates are
 * shared mutable state read by save and find, so set them before indexing starts.
 */
package io.toro.martini.ide;

import com.google.common.base.Converter;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.mapdb.BTreeMap;
import org.mapdb.DB;
import org.mapdb.DBMaker;
import org.mapdb.DataInput2;
import org.mapdb.DataOutput2;
import org.mapdb.Serializer;
import org.mapdb.serializer.GroupSerializerObjectArray;
import org.nustaq.serialization.FSTConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DiskUsageIndexRepository<N extends Comparable<N>> implements UsageIndexRepository<N>, AutoCloseable {
    private static final Logger logger = LoggerFactory.getLogger(DiskUsageIndexRepository.class);

    private final File indexFile;
    private final DB db;

    /**
     * Each value is a whole set, so any change means reading the set, changing it and putting it
     * back.
     */
    private final BTreeMap<N, Set<UsageIndex>> index;
    private Predicate<UsageIndex> stalenessPredicate;
    private Predicate<N> skipPredicate;

    public DiskUsageIndexRepository(Path indexDir,
                                    Converter<N, String> needleFunction) {
        Objects.requireNonNull(indexDir, "null index directory");
        if (!java.nio.file.Files.isDirectory(indexDir)) {
            throw new IllegalArgumentException("Expecting a directory, but got: " + indexDir);
        }

        // Both defaults answer false, so nothing counts as stale and no needle is skipped until a
        // setter replaces them.
        stalenessPredicate = (i) -> false;
        skipPredicate = (i) -> false;
        // A random UUID name keeps two repositories in the same directory from sharing a file.
        indexFile = indexDir.resolve(UUID.randomUUID() + ".idx").toFile();
        db = DBMaker.fileDB(indexFile).fileChannelEnable()
               .fileDeleteAfterClose()
               .closeOnJvmShutdown()
               .make();

        index = db.treeMap("usages")
                .keySerializer(new NeedleSerializer<>(needleFunction))
                .valueSerializer(new UsageIndexSerializer())
                .createOrOpen();
    }

    public void setStalenessPredicate(Predicate<UsageIndex> stalenessPredicate) {
        this.stalenessPredicate = stalenessPredicate;
    }

    public void setSkipPredicate(Predicate<N> skipPredicate) {
        this.skipPredicate = skipPredicate;
    }

    @Override
    public void save(N needle,
                     UsageIndex usageIndex) {
        if (skipPredicate.test(needle)) {
            return;
        }
        // An absent needle starts from an empty insertion-ordered set, and the put below creates
        // its entry.
        Set<UsageIndex> usages = index.getOrDefault(needle, new LinkedHashSet<>());

        // Holds the timestamp of a kept entry with the same location and type; 0 means no such
        // entry survived.
        long latestIndex = 0L;
        for (Iterator<UsageIndex> iterator = usages.iterator(); iterator.hasNext(); ) {
            UsageIndex next = iterator.next();
            if (stalenessPredicate.test(next)) {
                iterator.remove();
                continue;
            }

            // Example: stored 200 and incoming 100 keeps the stored entry and sets latestIndex to
            // 200, so the check below skips the save; stored 100 and incoming 200 removes the
            // stored entry instead.
            if (isSame(next, usageIndex)) {
                if (isStale(next, usageIndex)) {
                    iterator.remove();
                } else {
                    latestIndex = next.timestamp;
                }
            }
        }

        // Equal timestamps are not skipped, since only a strictly newer entry blocks the save;
        // when this returns, nothing is written back, including the stale removals above.
        if (latestIndex > usageIndex.timestamp) {
            logger.debug("Existing index on needle '{}' is more recent. Skipping...", needle);
            return;
        }

        usages.add(usageIndex);
        index.put(needle, usages);
    }

    @Override
    public Set<UsageIndex> find(N needle) {
        // Stale entries are filtered only from the returned set; the stored entry is not rewritten
        // here.
        Set<UsageIndex> usages = index.getOrDefault(needle, Collections.emptySet());
        usages.removeIf(stalenessPredicate);
        return usages;
    }

    @Override
    public void delete(N needle) {
        index.remove(needle);
    }

    private boolean isSame(UsageIndex existing, UsageIndex incoming) {
        return existing.usage.location().equals(incoming.usage.location()) && existing.usage.type().equals(incoming.usage.type());
    }

    private boolean isStale(UsageIndex existing, UsageIndex incoming) {
        return existing.timestamp < incoming.timestamp;
    }

    @Override
    public void close() throws Exception {
        db.close();
        index.close();
    }

    /**
     * Turns a key into a string for storage and back through the reverse converter, so the
     * converter must round-trip every key.
     */
    private static class NeedleSerializer<N extends Comparable<N>> extends GroupSerializerObjectArray<N> {
        private final Converter<N, String> converter;
        private final Serializer<String> stringSerde;

        private NeedleSerializer(Converter<N, String> converter) {
            this.converter = Objects.requireNonNull(converter, "null needleFunction");
            this.stringSerde = Serializer.STRING;
        }

        @Override
        public void serialize(@NotNull DataOutput2 out,
                              @NotNull N value) throws IOException {
            String str = converter.convert(value);
            stringSerde.serialize(out, str);
        }

        @Override
        public N deserialize(@NotNull DataInput2 input,
                             int available) throws IOException {
            String str = stringSerde.deserialize(input, available);
            return converter.reverse().convert(str);
        }
    }

    /**
     * Encodes a set of usage indexes with FST, registering the classes the sets contain.
     */
    private static class UsageIndexSerializer extends GroupSerializerObjectArray<Set<UsageIndex>> {
        private final FSTConfiguration fst;

        private UsageIndexSerializer() {
            this.fst = FSTConfiguration.createDefaultConfiguration();

            fst.registerClass(UsageIndex.class, Usage.class, AutoValue_Usage.class,
                    Class.class, Range.class, AutoValue_Range.class);
        }

        @Override
        public void serialize(@NotNull DataOutput2 out,
                              @NotNull Set<UsageIndex> value) throws IOException {
            try (OutputStream os = new DataOutputStream(out)) {
                fst.encodeToStream(os, value);
            }
        }

        @Override
        public Set<UsageIndex> deserialize(@NotNull DataInput2 input,
                                           int available) throws IOException {
            try (InputStream is = new DataInput2.DataInputToStream(input)) {
                // Any decoding failure, including a checked one, is rethrown as an AssertionError.
                return (Set<UsageIndex>) fst.decodeFromStream(is);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        public void valueArraySerialize(DataOutput2 out,
                                        Object vals) throws IOException {
            try (OutputStream os = new DataOutputStream(out)) {
                // The whole value array is encoded as one FST object, and the method below reads
                // it back as a single Object[].
                fst.encodeToStream(os, vals);
            }
        }

        @Override
        public Object[] valueArrayDeserialize(DataInput2 in,
                                              int size) throws IOException {
            try (InputStream is = new DataInput2.DataInputToStream(in)) {
                return (Object[]) fst.decodeFromStream(is);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }
}
