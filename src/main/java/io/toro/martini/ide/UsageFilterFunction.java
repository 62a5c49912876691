/*
 * Builds a usage filter predicate from a supplied value.
 */
package io.toro.martini.ide;

import java.util.function.Predicate;

@FunctionalInterface
public interface UsageFilterFunction<T> {
    Predicate<? super Usage> create(T t);
}
