/*
 * Base for handlers that index one kind of file: it filters by regular file and name ending, asks
 * the subclass which needles the file uses, and saves one usage index per needle. Each index
 * records the file's absolute path as its location and the file's last modified time, so a
 * repository that compares timestamps can tell newer scans from older ones.
 */
package io.toro.martini.ide;

import com.google.common.collect.Multimap;

import java.nio.file.Path;
import java.util.Objects;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FileIndexHandler implements IndexHandler<Path> {
    protected final Logger logger = LoggerFactory.getLogger(getClass());
    private final UsageIndexRepository<Path> repository;
    private final String fileExtension;

    public FileIndexHandler(UsageIndexRepository<Path> repository, String fileExtension) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
        this.fileExtension = Objects.requireNonNull(fileExtension, "fileExtension is null");
    }

    @Override
    public final void index(Path haystack) {
        if (!java.nio.file.Files.isRegularFile(haystack)) {
            return;
        }

        // A plain suffix test on the name, so the extension should include its dot if a dot is
        // meant.
        if (!haystack.getFileName().toString().endsWith(fileExtension)) {
            return;
        }

        Multimap<Path, Usage> usages = usages(haystack);
        for (Path path : usages.keySet()) {
            // The multimap's usages for this needle are copied into a TreeSet, which sorts them in
            // natural order.
            Usage usage = Usage.create(Path.class, haystack.toAbsolutePath().toString(), new TreeSet<>(usages.get(path)));
            long lastModifiedTime;
            try {
                lastModifiedTime = java.nio.file.Files.getLastModifiedTime(haystack).toMillis();
            } catch (Exception e) {
                // Falls back to the current time so the index is still saved, though then it
                // counts as fresh.
                lastModifiedTime = System.currentTimeMillis();
                logger.warn("Failed to retrieve last modified time of '{}', using '{}' instead", haystack, lastModifiedTime, e);
            }

            repository.save(path, UsageIndex.create(lastModifiedTime, usage));
        }
    }

    /**
     * Maps each needle the file refers to onto the usages found for it in that file.
     */
    protected abstract Multimap<Path, Usage> usages(Path haystack);
}
