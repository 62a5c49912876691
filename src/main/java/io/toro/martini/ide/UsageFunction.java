/*
 * Pairs a support check with a transformation of usages.
 */
package io.toro.martini.ide;

public interface UsageFunction<T> {
    boolean supports(Usage usage);

    Usage apply(T t, Usage usage);
}
