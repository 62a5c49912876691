/*
 * Finds every occurrence of a string in one line's text, case-sensitively or not, and reports each
 * match as a usage that records the line number and the start and end character offsets.
 */
package io.toro.martini.ide;

import com.eaio.stringsearch.BNDMCI;
import com.eaio.stringsearch.BoyerMooreHorspoolRaita;
import com.eaio.stringsearch.StringSearch;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class StringLineUsageHandler implements UsageHandler<String, Line> {
    private final boolean caseSensitive;

    /**
     * Defaults to case-sensitive matching.
     */
    public StringLineUsageHandler() {
        this(true);
    }

    public StringLineUsageHandler(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    @SuppressWarnings("Duplicates")
    @Override
    public Set<Usage> find(String needle, Line haystack) {
        String content = haystack.content;
        int nlen = needle.length(), clen = content.length();
        if (nlen > clen) {
            return Collections.emptySet();
        }
        // The case-sensitive flag picks the searcher, and the needle is preprocessed once before
        // all searches.
        StringSearch searcher = caseSensitive ? new BoyerMooreHorspoolRaita() : new BNDMCI();
        Object processed = searcher.processString(needle);
        Set<Usage> usages = new LinkedHashSet<>();
        // The next search starts one past the previous match, so overlapping matches count: "aa"
        // in "aaa" yields ranges 0–2 and 1–3. The loop stops once fewer than nlen characters
        // remain.
        for (int index, lastIndex = 0; lastIndex + nlen <= clen; lastIndex = index + 1) {
            index = searcher.searchString(content, lastIndex, clen, needle, processed);
            if (index == -1) {
                break;
            }
            int endIndex = index + needle.length();
            Range range = Range.create(haystack.number, index, endIndex);
            usages.add(Usage.create(String.class, content, range));
        }
        return usages;
    }
}
