/*
 * Decides whether an indexed usage of a file needs reindexing. Only Path-typed usages can be
 * stale, and they are stale when the file is missing, when its modified time cannot be read, or
 * when it was modified after the index timestamp in milliseconds.
 */
package io.toro.martini.ide;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Predicate;

/**
 * A predicate that checks if a usage is stale
 * 
 */
public final class StaleFileUsagePredicate implements Predicate<UsageIndex> {

    @Override
    public boolean test(UsageIndex index) {
        if (!Path.class.isAssignableFrom(index.usage.type())) {
            return false;
        }
        final Path path = Paths.get(index.usage.location());
        if (!Files.exists(path)) {
            return true;
        }
        try {
            final long lastModifiedTime = Files.getLastModifiedTime(path).toMillis();
            // A file modified exactly at the timestamp still counts as fresh.
            return lastModifiedTime > index.timestamp;
        } catch (IOException e) {
            return true;
        }
    }

}
