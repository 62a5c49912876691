package io.toro.martini.ide;

import com.google.auto.value.AutoValue;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * Information about the occurrence of a token in a particular location.
 */
@AutoValue
public abstract class Usage implements Serializable, Comparable<Usage> {
    private static final long serialVersionUID = 2289993544670584817L;

    /**
     * Builds a grouping usage with no range. It needs at least one child; null or empty children
     * throw IllegalArgumentException.
     */
    public static Usage create(@NotNull Class<?> type, @NotNull String location, @NotNull Set<Usage> usages) {
        if (usages == null || usages.isEmpty()) {
            throw new IllegalArgumentException("Child usages is required if range is not provided");
        }
        return new AutoValue_Usage(type, location, null, usages);
    }

    /**
     * Builds a leaf usage with an exact range and no children. Between the two factories, every
     * usage has either a range or children.
     */
    public static Usage create(@NotNull Class<?> type, @NotNull String location, @NotNull Range range) {
        if (range == null) {
            throw new IllegalArgumentException("Range is required if no child usages is provided");
        }
        return new AutoValue_Usage(type, location, range, Collections.emptySet());
    }

    /**
     * Type of pattern to match.
     */
    public abstract Class<?> type();

    /**
     * The location where the usage is found.
     */
    public abstract String location();

    /**
     * Line index and character index in a line where the usage is found if this usage was created for a {@link Token}
     * specific to an exact location (eg. {@link StringLineUsageHandler}). Otherwise {@code null}.
     */
    @Nullable
    public abstract Range range();

    /**
     * Child usages matched by its location
     */
    public abstract Set<Usage> usages();

    @Override
    public int compareTo(Usage usage) {
        // Ordering is by line only. Usages on the same line, or any usage without a range, compare
        // as 0.
        Range current = range(), other = usage.range();
        if (current == null || other == null) {
            return 0;
        }
        return current.line() - other.line();
    }
}
