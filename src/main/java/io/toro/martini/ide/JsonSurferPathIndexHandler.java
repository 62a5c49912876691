/*
 * Supplies files to the JSON surfer indexer: open returns a read stream for a regular file and
 * null for anything else, which makes the base class skip the haystack. The base class closes the
 * stream after surfing.
 */
package io.toro.martini.ide;

import com.fasterxml.jackson.core.JsonFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public final class JsonSurferPathIndexHandler extends JsonSurferIndexHandler<Path> {

    public JsonSurferPathIndexHandler() {
        super();
    }

    public JsonSurferPathIndexHandler(JsonFactory jsonFactory) {
        super(jsonFactory);
    }

    @Override
    InputStream open(Path haystack) throws IOException {
        // Directories and missing paths yield null instead of an IOException.
        if (!Files.isRegularFile(haystack)) return null;
        return Files.newInputStream(haystack, StandardOpenOption.READ);
    }
}
