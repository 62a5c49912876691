package io.toro.martini.ide;

import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * A service that deals with refactoring operations
 * 
 */
public interface RefactoringService extends AutoCloseable {
    
    /**
     * Start indexing
     */
    public default void index() {
        // Delegates with a no-op callback, so overriding index(Runnable) covers both forms.
        index(() -> {});
    }
    
    /**
     * Start indexing, and run callback afterwards
     */
    public default void index(final Runnable doneCallback) {
        // By default no indexing happens, and the callback runs at once on the caller's thread.
        doneCallback.run();
    }
    
    /**
     * Index the object
     * 
     * @param obj the object
     */
    public default void index(final Object obj) {}
    
    /**
     * Return all occurrences of a token
     * 
     * @param needle the needle to usages
     * @return a set of usages
     */
    public @NotNull Set<Usage> find(@NotNull Token<?> needle);
    
    /**
     * Replace an old token with a new one, which may be null
     * 
     * @param oldNeedle the old token
     * @param newNeedle the new token
     */
    public default <T> void replace(@NotNull final Token<T> oldNeedle, 
        @Nullable final Token<T> newNeedle) {
        // Uses a no-op callback, so callers that need no completion notice can skip it.
        replace(oldNeedle, newNeedle, rc -> {});
    }

    /**
     * Replace an old token with a new one, which may be null
     * 
     * @param oldNeedle the old token
     * @param newNeedle the new token
     * @param replaceCallback the callback after all replace operations have completed
     */
    public <T> void replace(@NotNull final Token<T> oldNeedle, 
        @Nullable final Token<T> newNeedle, final Consumer<Object> replaceCallback);
    
    /**
     * Delete all traces of a token
     * 
     * @param needle the needle to find and delete
     */
    public <T> void delete(@NotNull final Token<T> needle);

    /**
     * Close this resource, relinquishing any underlying resources.
     * This method is invoked automatically on objects managed by the
     * {@code try}-with-resources statement.
     *
     * <p>While this interface method is declared to throw {@code
     * Exception}, implementers are <em>strongly</em> encouraged to
     * declare concrete implementations of the {@code close} method to
     * throw more specific exceptions, or to throw no exception at all
     * if the close operation cannot fail.
     *
     * <p> Cases where the close operation may fail require careful
     * attention by implementers. It is strongly advised to relinquish
     * the underlying resources and to internally <em>mark</em> the
     * resource as closed, prior to throwing the exception. The {@code
     * close} method is unlikely to be invoked more than once and so
     * this ensures that the resources are released in a timely manner.
     * Furthermore it reduces problems that could arise when the resource
     * wraps, or is wrapped, by another resource.
     *
     * <p><em>Implementers of this interface are also strongly advised
     * to not have the {@code close} method throw {@link
     * InterruptedException}.</em>
     * <p>
     * This exception interacts with a thread's interrupted status,
     * and runtime misbehavior is likely to occur if an {@code
     * InterruptedException} is {@linkplain Throwable#addSuppressed
     * suppressed}.
     * <p>
     * More generally, if it would cause problems for an
     * exception to be suppressed, the {@code AutoCloseable.close}
     * method should not throw it.
     *
     * <p>Note that unlike the {@link java.io.Closeable#close close}
     * method of {@link java.io.Closeable}, this {@code close} method
     * is <em>not</em> required to be idempotent.  In other words,
     * calling this {@code close} method more than once may have some
     * visible side effect, unlike {@code Closeable.close} which is
     * required to have no effect if called more than once.
     * <p>
     * However, implementers of this interface are strongly encouraged
     * to make their {@code close} methods idempotent.
     *
     * @throws Exception if this resource cannot be closed
     */
    @Override
    public default void close() throws Exception {
    }
}
