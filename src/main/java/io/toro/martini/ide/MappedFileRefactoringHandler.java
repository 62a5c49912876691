/*
 * Sends file refactoring to delegate handlers picked for each file by path predicates. register
 * adds predicate and handler pairs. find and doReplace test every predicate against the file, run
 * each matching delegate with the same arguments, and merge the usages or sources into
 * insertion-ordered sets. A file that no predicate matches gets no usages and no cursor.
 */
package io.toro.martini.ide;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * A file refactoring handler where multiple delegating refactoring handlers can be registered
 * along with a predicate to where they should used for a specific file
 * 
 */
public final class MappedFileRefactoringHandler<N> extends FileRefactoringHandler<N> {

    /**
     * LinkedHashMultimap keeps registration order and ignores an exact duplicate pair, but one
     * handler registered under two predicates is two separate entries.
     */
    private final Multimap<Predicate<Path>, FileRefactoringHandler<N>> delegates = 
        LinkedHashMultimap.create();
    
    /**
     * Register a file refactoring handler to a predicate of {@link Path}
     * 
     * @param predicate the predicate to evaluate a path
     * @param fileRefactoringHandler the file refactoring handler
     */
    public void register(final Predicate<Path> predicate, final FileRefactoringHandler<N> fileRefactoringHandler) {
        delegates.put(predicate, fileRefactoringHandler);
    }

    @Override
    Optional<Cursor<Path>> doReplace(final N oldNeedle, final N newNeedle, 
        final Path haystack, final Set<Usage> usages) throws Exception {
        // A handler whose entries match under two predicates appears twice here and runs twice;
        // the set below collapses equal results.
        final List<FileRefactoringHandler<N>> fileRefactoringHandlers = 
            delegates.entries().stream()
                .filter(entry -> entry.getKey().test(haystack))
                .map(Map.Entry::getValue)
                .collect(Collectors.toList());
        if (fileRefactoringHandlers.isEmpty()) {
            return Optional.empty();
        }
        final Set<Source<?>> allSources = new LinkedHashSet<>();
        for (final FileRefactoringHandler<N> refactoringHandler : fileRefactoringHandlers) {
            // Every delegate receives the full usage set, not only the usages it reported in find.
            refactoringHandler.doReplace(oldNeedle, newNeedle, haystack, usages)
                .ifPresent(cursor -> allSources.addAll(cursor.sources()));
        }
        // Empty when no delegate produced a cursor or their cursors held no sources; otherwise one
        // cursor for the file carries all sources in delegate order.
        if (!allSources.isEmpty()) {
            return Optional.of(Cursor.create(haystack, allSources));
        }
        return Optional.empty();
    }

    @Override
    public Set<Usage> find(final N needle, final Path haystack) {
        final List<FileRefactoringHandler<N>> fileRefactoringHandlers = 
            delegates.entries().stream()
            .filter(entry -> entry.getKey().test(haystack))
            .map(Map.Entry::getValue)
            .collect(Collectors.toList());
        if (fileRefactoringHandlers.isEmpty()) {
            return Collections.emptySet();
        }
        final Set<Usage> allUsages = new LinkedHashSet<>();
        for (final FileRefactoringHandler<N> refactoringHandler : fileRefactoringHandlers) {
            allUsages.addAll(refactoringHandler.find(needle, haystack));
        }
        return allUsages;
    }
}
