/*
 * Replaces one needle with another in a single file: the subclass finds the usages and performs
 * the change, and replace only calls doReplace when there is at least one usage. A failure inside
 * doReplace is logged and reported as an empty result rather than thrown.
 */
package io.toro.martini.ide;

import java.nio.file.Path;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FileRefactoringHandler<N> implements RefactoringHandler<N, Path, Cursor<Path>> {
    final Logger logger = LoggerFactory.getLogger(getClass());

    abstract Optional<Cursor<Path>> doReplace(N oldNeedle, N newNeedle, Path haystack, Set<Usage> usages) throws Exception;

    @Override
    public abstract Set<Usage> find(N needle, Path haystack);

    /**
     * Hook that defaults to every found usage; subclasses can narrow which usages get replaced.
     */
    Set<Usage> findReplaceableUsages(N oldNeedle, Path haystack) {
        return find(oldNeedle, haystack);
    }

    @Override
    public Optional<Cursor<Path>> replace(N oldNeedle, N newNeedle, Path haystack) {
        if (!java.nio.file.Files.isRegularFile(haystack)) {
            throw new IllegalArgumentException("Expecting a regular file, but got: " + haystack);
        }

        Set<Usage> usages = findReplaceableUsages(oldNeedle, haystack);
        if (usages.isEmpty()) {
            // No usages means no change, and doReplace is not called.
            return Optional.empty();
        }

        try {
            return doReplace(oldNeedle, newNeedle, haystack, usages);
        } catch (Exception e) {
            logger.warn("An exception was encountered while replacing '{}' with '{}' in '{}'. No changes will be made", oldNeedle, newNeedle, haystack);
        }

        return Optional.empty();
    }
}
