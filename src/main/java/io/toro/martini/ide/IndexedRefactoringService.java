/*
 * Base for refactoring services backed by an index, guarding find, replace and delete with an
 * indexing flag and a closed flag. index runs doIndex under a non-blocking try-lock. find and
 * replace throw while indexing is running and do nothing once the service is closed, and
 * subclasses check isClosing to end long indexing loops early.
 */
package io.toro.martini.ide;

import com.google.common.annotations.VisibleForTesting;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class IndexedRefactoringService implements RefactoringService {

    protected final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * True while a runnable passed to lock() is running; find, replace and delete read it to
     * refuse work during indexing.
     */
    @VisibleForTesting final AtomicBoolean indexing = new AtomicBoolean(false);
    /**
     * Set by close(); stops further indexing, finds and replaces and lets
     * running indexing loops exit early.
     */
    private final AtomicBoolean closed = new AtomicBoolean(false);

    protected IndexedRefactoringService() {
        super();
    }

    protected abstract void doIndex();

    protected abstract Set<Usage> doFind(Token<?> token);

    protected abstract <T> void doReplace(Token<T> from, Token<T> to, Consumer<Object> callback);

    protected abstract <T> void doDelete(Token<T> token);

    protected void lock(Runnable runnable) {
        // A second caller doesn't wait: if indexing is already running, the runnable is skipped.
        // The finally block clears the flag even when the runnable throws.
        if (!indexing.compareAndSet(false, true)) {
            logger.debug("Indexing is already in progress");
            return;
        }
        try {
            runnable.run();
        } finally {
            indexing.set(false);
        }
    }

    @Override
    public final void index(Runnable onFinish) {
        if (closed.get()) return;
        lock(() -> {
            doIndex();
            // onFinish runs only when this call got the lock and doIndex returned normally; a
            // skipped or failed index never calls it.
            onFinish.run();
        });
    }

    @Override
    public final Set<Usage> find(Token<?> token) {
        if (closed.get()) return Collections.emptySet();
        if (indexing.get()) {
            throw new RefactoringException(
                    "Cannot perform find while indexing is in progress");
        }
        return doFind(token);
    }

    @Override
    public final <T> void replace(Token<T> from, Token<T> to, Consumer<Object> callback) {
        if (closed.get()) return;
        if (indexing.get()) {
            throw new RefactoringException(
                    "Cannot perform replace while indexing is in progress");
        }
        doReplace(from, to, callback);
    }

    @Override
    public final <T> void delete(Token<T> token) {
        if (indexing.get()) {
            throw new RefactoringException(
                    "Cannot perform replace while indexing is in progress");
        }
        doDelete(token);
    }

    @Override
    public void close() throws Exception {
        // Only sets the flag; an indexing run already in progress ends when it next checks
        // isClosing.
        closed.set(true);
    }

    /** Cooperative cancellation for indexing loops. */
    boolean isClosing() {
        return closed.get();
    }
}
