/*
 * Line-based file refactoring whose find step is answered from the usage index instead of by
 * reading the file. An index entry counts only when it is Path-typed and its location equals the
 * haystack's absolute path, and the nested usages of the matching entries are returned. Replacing
 * is left to the superclass with the given line replace handler.
 */
package io.toro.martini.ide;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

final class IndexedFileRefactoringHandler<N> extends LineBasedFileRefactoringHandler<N> {

    private final IndexedUsageHandler<N, Path> usageHandler;

    IndexedFileRefactoringHandler(ReplaceHandler<N, Line, Line> replaceHandler,
                                  UsageIndexRepository<N> repository) {
        super(replaceHandler);
        BiPredicate<Usage, Path> isPath = (usage, path) -> usage.type().equals(Path.class);
        BiPredicate<Usage, Path> sameLocation =
                (usage, path) -> path.toAbsolutePath().toString().equals(usage.location());
        usageHandler = new IndexedUsageHandler<>(repository, isPath.and(sameLocation));
    }

    @Override
    public Set<Usage> find(N needle, Path haystack) {
        // Nested usages are flattened in encounter order, with duplicates dropped.
        return usageHandler.find(needle, haystack).stream()
                .flatMap(u -> u.usages().stream())
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
