/*
 * Tests matching and replacement within one line. The usage handler gives one usage per
 * occurrence, with the line number and start and end columns. The replace handler returns an
 * Optional of the rewritten line, or empty when nothing matches.
 */
package io.toro.martini.ide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class LineRefactoringTest {

    /**
     * The three spellings of foo at columns 0, 4 and 8 let the case-sensitive and case-insensitive
     * results differ.
     */
    private final Line line = Line.create(3, "Foo foo FOO");

    @Test
    void findsEveryOccurrenceInALineWithItsRange() {
        // A case-sensitive search finds only the lowercase foo, at columns 4 to 7, and keeps the
        // whole line text as the usage location.
        assertEquals(Set.of(Usage.create(String.class, line.content, Range.create(3, 4, 7))),
                new StringLineUsageHandler(true).find("foo", line));
        assertEquals(Set.of(Range.create(3, 0, 3), Range.create(3, 4, 7), Range.create(3, 8, 11)),
                new StringLineUsageHandler(false).find("foo", line).stream()
                        .map(Usage::range).collect(Collectors.toSet()));
        // The needle is 12 characters and the line is 11, so it can't occur and the result is
        // empty.
        assertTrue(new StringLineUsageHandler().find("Foo foo FOO!", line).isEmpty());

        final TextLineRefactoringHandler handler = new TextLineRefactoringHandler();
        assertEquals(1, handler.find(TextFileToken.caseSensitive("foo", p -> true), line).size());
        assertEquals(3, handler.find(TextFileToken.caseInsensitive("foo", p -> true), line).size());
        // A path token finds nothing in line text.
        assertTrue(handler.find(PathToken.of(Paths.get("foo")), line).isEmpty());
    }

    @Test
    void replacesEveryOccurrenceInALine() {
        assertEquals(Optional.of(Line.create(3, "Foo bar FOO")),
                new StringLineReplaceHandler().replace("foo", "bar", line));
        assertEquals(Optional.of(Line.create(3, "bar bar bar")),
                new StringLineReplaceHandler(false).replace("foo", "bar", line));
        assertEquals(Optional.empty(), new StringLineReplaceHandler().replace("baz", "bar", line));
        // The dot in a.b matches only a literal dot, so axb stays as it is.
        assertEquals(Optional.of(Line.create(1, "call c.d axb")),
                new StringLineReplaceHandler(false).replace("a.b", "c.d", Line.create(1, "call a.b axb")));
    }
}
