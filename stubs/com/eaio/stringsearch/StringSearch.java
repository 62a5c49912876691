// Stand-in for the StringSearch library (com.eaio.stringsearch), which no registry here serves.
// Only the members that io.toro.martini.ide.StringLineUsageHandler calls.
package com.eaio.stringsearch;

public abstract class StringSearch {

    private final boolean ignoreCase;

    StringSearch(final boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    /**
     * Prepares the pattern for {@link #searchString}.
     */
    public Object processString(final String pattern) {
        return pattern;
    }

    /**
     * Returns the index of the first occurrence of pattern that starts at or after textStart
     * and ends by textEnd, or -1.
     */
    public int searchString(final String text, final int textStart, final int textEnd,
                            final String pattern, final Object processed) {
        for (int i = textStart; i + pattern.length() <= textEnd; i++) {
            if (text.regionMatches(ignoreCase, i, pattern, 0, pattern.length())) {
                return i;
            }
        }
        return -1;
    }
}
