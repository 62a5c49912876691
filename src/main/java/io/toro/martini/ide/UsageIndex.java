/*
 * Pairs a usage with the time it was indexed, so stored usages can be ordered newest first.
 * Equality and hashing use both the time and the usage.
 */
package io.toro.martini.ide;

import java.io.Serializable;
import java.util.Objects;

public final class UsageIndex implements Serializable, Index, Comparable<UsageIndex> {
    private static final long serialVersionUID = 6341482183028070550L;

    final long timestamp;
    final Usage usage;

    private UsageIndex(long timestamp, Usage usage) {
        this.timestamp = timestamp;
        // A null usage fails at construction.
        this.usage = Objects.requireNonNull(usage, "null usage");
    }

    public Usage getUsage() {
        return usage;
    }

    @Override
    public long timestamp() {
        return timestamp;
    }

    public static UsageIndex create(Usage usage) {
        // Stamps the index with the current wall-clock time in milliseconds.
        return create(System.currentTimeMillis(), usage);
    }

    public static UsageIndex create(long timestamp, Usage usage) {
        return new UsageIndex(timestamp, usage);
    }

    @Override
    public int compareTo(UsageIndex that) {
        // The arguments are reversed to sort in descending order: a timestamp of 2000 sorts before
        // 1000. Two indices with equal timestamps compare as 0 even when their usages differ.
        return Long.compare(that.timestamp, this.timestamp);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UsageIndex that = (UsageIndex) o;
        return timestamp == that.timestamp &&
                Objects.equals(usage, that.usage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(timestamp, usage);
    }

    @Override
    public String toString() {
        return "[" + timestamp + "] " + usage;
    }
}
