/*
 * Finds and replaces literal text in a line by delegating to a usage handler and a replace handler
 * built with the same case setting.
 */
package io.toro.martini.ide;

import java.util.Optional;
import java.util.Set;

/**
 * A refactoring handler on a line that is backed by {@link StringLineUsageHandler}
 * and {@link StringLineReplaceHandler}.
 * 
 */
public final class StringLineRefactoringHandler implements RefactoringHandler<String, Line, Line> {
    
    /**
     * Both handlers take the constructor's flag, so find and replace agree on what matches.
     */
    private final StringLineUsageHandler usageHandler;
    private final StringLineReplaceHandler replaceHandler;

    /**
     * Matching is case-sensitive by default.
     */
    public StringLineRefactoringHandler() {
        this(true);
    }
    
    public StringLineRefactoringHandler(final boolean caseSensitive) {
        this.usageHandler = new StringLineUsageHandler(caseSensitive);
        this.replaceHandler = new StringLineReplaceHandler(caseSensitive);
    }
    
    @Override
    public Set<Usage> find(final String needle, final Line haystack) {
        return usageHandler.find(needle, haystack);
    }

    @Override
    public Optional<Line> replace(final String oldNeedle, final String newNeedle, 
        final Line line) {
        return replaceHandler.replace(oldNeedle, newNeedle, line);
    }

}
