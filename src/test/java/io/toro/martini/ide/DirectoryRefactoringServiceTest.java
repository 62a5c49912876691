/*
 * Checks a directory-wide text search and replace over a temporary tree. A line handler for text
 * tokens is wrapped in a service, and a case-sensitive token limited to .txt paths first finds
 * usages, then drives two replace calls whose cursors are collected through a callback. Find
 * results are keyed by relative location and replace results by absolute path, with one changed
 * line expected per file.
 */
package io.toro.martini.ide;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryRefactoringServiceTest {

    @TempDir
    Path baseDir;

    @Test
    void findsAndReplacesTextInTheMatchingFiles() throws Exception {
        Files.writeString(baseDir.resolve("a.txt"), "keep drop keep\nkeep\n");
        Files.createDirectories(baseDir.resolve("sub"));
        Files.writeString(baseDir.resolve("sub/b.txt"), "Drop\ndrop\n");
        // This file contains a match but fails the token's .txt predicate, so it appears in
        // neither result.
        Files.writeString(baseDir.resolve("c.md"), "drop\n");
        final DirectoryRefactoringService service = new DirectoryRefactoringService(baseDir,
                new CursorAwareFileRefactoringHandler<>(new TextLineRefactoringHandler()));
        final TextFileToken token = TextFileToken.caseSensitive("drop", path -> path.toString().endsWith(".txt"));

        assertEquals(Map.of("a.txt", 1, "sub/b.txt", 1), service.find(token).stream()
                .collect(Collectors.toMap(Usage::location, usage -> usage.usages().size())));

        final List<Object> cursors = new ArrayList<>();
        service.replace(token, TextFileToken.caseSensitive("gone", path -> true), cursors::add);
        assertEquals(Map.of(baseDir.resolve("a.txt"), Set.of(Line.create(1, "keep gone keep")),
                        baseDir.resolve("sub/b.txt"), Set.of(Line.create(2, "gone"))),
                lines(cursors));

        cursors.clear();
        // With a null replacement the match is expected to be removed and its neighbours kept,
        // e.g. 'keep drop keep' becomes 'keep  keep' with two spaces.
        service.replace(token, null, cursors::add);
        assertEquals(Map.of(baseDir.resolve("a.txt"), Set.of(Line.create(1, "keep  keep")),
                        baseDir.resolve("sub/b.txt"), Set.of(Line.create(2, ""))),
                lines(cursors));
    }

    /**
     * Casts each collected object to a cursor and maps its haystack to the set of its sources'
     * needles, which are the changed lines.
     */
    private static Map<Object, Set<Object>> lines(final List<Object> cursors) {
        return cursors.stream().map(cursor -> (Cursor<?>) cursor).collect(Collectors.toMap(Cursor::haystack,
                cursor -> cursor.sources().stream().map(Source::needle).collect(Collectors.toSet())));
    }
}
