package io.toro.martini.ide;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * A handler that deals with replacing one token with another
 * 
 */
@FunctionalInterface
public interface ReplaceHandler<N, H, R> {

    /**
     * Replace the value of a token with another value
     * 
     * @param oldNeedle the old needle
     * @param newNeedle the new needle
     * @param haystack the haystack to look in
     * @return an {@link Optional} containing the result if successful, or {@link Optional#empty()} 
     *  if nothing was replaced
     */
    public Optional<R> replace(@NotNull N oldNeedle, @NotNull N newNeedle, @NotNull H haystack);

}
