package io.toro.martini.ide;

import org.jetbrains.annotations.NotNull;

/**
 * A pattern to be searched, categorized by its type.
 *
 * @param <T> the value type
 */
public interface Token<T> {
    @NotNull
    T value();

    /**
     * The class of the values this token yields.
     */
    Class<T> type();
}
