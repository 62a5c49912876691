package io.toro.martini.ide;

import java.util.Optional;

/**
 * A handler that deals with interactions with namespaces
 * 
 */
@FunctionalInterface
public interface NamespaceHandler<T, R> {

    /**
     * Derives the namespace that results when oldNeedle is renamed to newNeedle.
     */
    public Optional<R> update(R currentNamespace, T oldNeedle, T newNeedle);
}
