/*
 * Rewrites the lines of one file where usages occur. It walks the file and a set of usages in
 * step: when the reader reaches the line of the current usage, the line replace handler rewrites
 * that line, and any result is kept as a Line source. The sources become one cursor on the file,
 * and the file itself is not changed here.
 */
package io.toro.martini.ide;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

/**
 * A file refactoring handler that is backed by a line replace handler
 *
 */
public abstract class LineBasedFileRefactoringHandler<N> extends FileRefactoringHandler<N> {

    private final ReplaceHandler<N, Line, Line> replaceHandler;
    
    protected LineBasedFileRefactoringHandler(final ReplaceHandler<N, Line, Line> replaceHandler) {
        this.replaceHandler = replaceHandler;
    }

    @Override
    Optional<Cursor<Path>> doReplace(final N oldNeedle, final N newNeedle, 
        final Path haystack, final Set<Usage> usages) throws Exception {
        final Set<Source<Line>> sources = new LinkedHashSet<>();
        try (LineReader reader = new LineReader(Files.newBufferedReader(haystack))) {
            final Iterator<Usage> usageIterator =  usages.iterator();
            // The usage set must be non-empty and ordered by ascending line, since the first usage
            // is taken without a check and the cursor only moves forward.
            Usage nextUsage = usageIterator.next();
            Line line;
            while((line = reader.nextLine()) != null) {
                final Range range = nextUsage.range();
                if (range == null) {
                    throw new AssertionError("Range was null for usage '" + nextUsage + "'");
                }
                if (range.line() == line.number) {
                    final Optional<Line> optLine = replaceHandler.replace(oldNeedle, newNeedle, line);
                    optLine.ifPresent(ln -> sources.add(Source.create(ln, Line.class)));
                    while (usageIterator.hasNext() && nextUsage.range().line() == line.number) {
                        nextUsage = usageIterator.next();
                    }
                }
            }
        }
        if (!sources.isEmpty()) {
            return Optional.of(Cursor.create(haystack, sources));
        }
        return Optional.empty();
    }
}
