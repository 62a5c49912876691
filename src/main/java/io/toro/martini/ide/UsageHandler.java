package io.toro.martini.ide;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Find pattern occurrence.
 *
 * @param <N> needle type
 * @param <H> haystack type
 */
@FunctionalInterface
public interface UsageHandler<N, H> {
    /**
     * The handlers shown return an empty set rather than null when nothing matches.
     */
    Set<Usage> find(@NotNull N needle, @NotNull H haystack);
}
