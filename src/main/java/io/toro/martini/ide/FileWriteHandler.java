/*
 * Applies a cursor's changes to one file with a rollback: the file is first copied to a temporary
 * backup, the subclass writes, and on failure the backup is copied back. The backup is deleted in
 * every case once writing ends.
 */
package io.toro.martini.ide;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class FileWriteHandler<T> implements WriteHandler<Path> {
    final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Receives the backup path too, so subclasses can read the unchanged content while rewriting
     * the file.
     */
    abstract void write(Cursor<Path> cursor, Path tmpFile) throws Exception;

    @Override
    public void write(Cursor<Path> cursor) {
        Path haystack = cursor.haystack();
        if (!java.nio.file.Files.isRegularFile(haystack)) {
            throw new IllegalArgumentException("Expecting a regular file, but got: " + haystack);
        }

        if (cursor.sources().isEmpty()) {
            // Returning before the backup means an empty cursor costs no file copy.
            return;
        }

        Path tmpFile = Files.backup(haystack);

        try {
            write(cursor, tmpFile);
        } catch (Exception e) {
            logger.warn("An exception was encountered while writing to '{}'. Changes will be reverted", haystack);
            try {
                Files.restore(tmpFile, haystack);
            } catch (IOException e1) {
                logger.warn("Tried to restore backup '{}', but failed", tmpFile);
            }
        } finally {
            Files.cleanUp(tmpFile);
        }
    }

    /**
     * Gives an empty set when this handler does not support the cursor, so callers need no
     * separate check.
     */
    Set<Source<T>> getSources(Cursor<Path> cursor) {
        if (!supports(cursor)) {
            return Collections.emptySet();
        }

        return Cursor.getSources(cursor);
    }
}
