/*
 * File helpers for the write handlers: copying a file to a temporary backup, copying it back,
 * deleting it quietly, and reading a modification time without throwing.
 */
package io.toro.martini.ide;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class Files {
    private static final Logger logger = LoggerFactory.getLogger(Files.class);

    private Files() {
        // Throwing here also blocks creating an instance through reflection.
        throw new AssertionError("Intentionally unimplemented");
    }

    static Path backup(Path path) {
        // The file name becomes the temp file prefix, so backups are easy to match to their
        // source.
        String prefix = path.getFileName().toString();
        try (InputStream fis = java.nio.file.Files.newInputStream(path)) {
            Path tmpFile = java.nio.file.Files.createTempFile(prefix, ".tmp");
            try (OutputStream tmpFileStream = java.nio.file.Files.newOutputStream(tmpFile)) {
                ByteStreams.copy(fis, tmpFileStream);
            }
            return tmpFile;
        } catch (IOException e) {
            // An I/O error becomes unchecked here, so a caller that cannot back up never starts
            // writing.
            throw new IllegalArgumentException("Could not create a temporary file of '" +
                    path + "'", e);
        }
    }

    static void restore(Path tmpFile, Path dest) throws IOException {
        java.nio.file.Files.copy(tmpFile, dest, StandardCopyOption.REPLACE_EXISTING);
    }

    static void cleanUp(Path tmpFile) {
        try {
            java.nio.file.Files.deleteIfExists(tmpFile);
        } catch (IOException ignore) {
        }
    }

    static long getLastModifiedTime(Path path) {
        try {
            return java.nio.file.Files.getLastModifiedTime(path, LinkOption.NOFOLLOW_LINKS).toMillis();
        } catch (IOException e) {
            // -1 marks a time that could not be read; a symbolic link reports its own time, not
            // its target's.
            return -1L;
        }
    }
}
