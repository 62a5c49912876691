/*
 * Finds the usages of a path inside a given path from the usage index. It keeps only entries of
 * Path type whose location equals the haystack's absolute path string, and returns their nested
 * usages flattened into one set.
 */
package io.toro.martini.ide;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

public class IndexedDirectoryUsageHandler implements UsageHandler<Path, Path> {

    private final UsageHandler<Path, Path> delegate;

    public IndexedDirectoryUsageHandler(UsageIndexRepository<Path> repository) {
        BiPredicate<Usage, Path> isPath = (usage, path) -> usage.type().equals(Path.class);
        // The haystack is made absolute before comparison, so a relative haystack matches an entry
        // whose location is the absolute path string.
        BiPredicate<Usage, Path> sameLocation =
                (usage, path) -> path.toAbsolutePath().toString().equals(usage.location());
        delegate = new IndexedUsageHandler<>(repository, isPath.and(sameLocation));
    }

    @Override
    public Set<Usage> find(Path needle, Path haystack) {
        // The LinkedHashSet keeps nested usages in encounter order and drops duplicates.
        return delegate.find(needle, haystack).stream()
                .flatMap(u -> u.usages().stream())
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
