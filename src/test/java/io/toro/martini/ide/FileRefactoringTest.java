/*
 * Exercises single-file handlers on a three-line file that is rewritten before each test. The
 * simple handler reports usages by line number, the cursor-aware handler reports character spans,
 * and the mapped handler delegates by path predicate. Replace returns a cursor holding the changed
 * lines, and the two write handlers then apply that cursor to disk in different ways.
 */
package io.toro.martini.ide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileRefactoringTest {

    @TempDir
    Path dir;

    private Path file;

    private final SimpleFileRefactoringHandler<String> simple =
            new SimpleFileRefactoringHandler<>(new StringLineRefactoringHandler());

    @BeforeEach
    void writeFile() throws Exception {
        file = Files.writeString(dir.resolve("a.txt"), "call foo\nkeep\nthen foo again\n");
    }

    @Test
    void findsUsagesInAFile() throws Exception {
        assertEquals(List.of(1, 3), simple.find("foo", file).stream()
                .map(usage -> usage.range().line()).collect(Collectors.toList()));
        // Passing a directory to find yields an empty set, while replace on a directory throws, as
        // checked further down.
        assertTrue(simple.find("foo", dir).isEmpty());

        final CursorAwareFileRefactoringHandler<Token<?>> cursorAware =
                new CursorAwareFileRefactoringHandler<>(new TextLineRefactoringHandler());
        final TextFileToken token = TextFileToken.caseSensitive("foo", p -> true);
        assertEquals(List.of("start=0;end=8", "start=14;end=28"), cursorAware.find(token, file).stream()
                .map(Usage::location).collect(Collectors.toList()));
        assertTrue(cursorAware.find(token, dir).isEmpty());

        final Path other = Files.writeString(dir.resolve("b.gloop"), "foo");
        final MappedFileRefactoringHandler<String> mapped = new MappedFileRefactoringHandler<>();
        mapped.register(path -> path.toString().endsWith(".txt"), simple);
        assertEquals(simple.find("foo", file), mapped.find("foo", file));
        // No handler is registered for .gloop paths, so this file yields no usages even though it
        // contains foo.
        assertTrue(mapped.find("foo", other).isEmpty());
    }

    @Test
    void replacesTheLinesOfAFileAndWritesThem() throws Exception {
        Files.writeString(file, "call foo foo\nkeep\nthen foo again\n");
        final Cursor<Path> cursor = simple.replace("foo", "bar", file).orElseThrow();
        assertEquals(Set.of(Source.create(Line.create(1, "call bar bar"), Line.class),
                Source.create(Line.create(3, "then bar again"), Line.class)), cursor.sources());
        assertEquals(Optional.empty(), simple.replace("nope", "bar", file));
        assertThrows(IllegalArgumentException.class, () -> simple.replace("foo", "bar", dir));

        new OverwritingFileWriteHandler().write(cursor);
        assertEquals(List.of("call bar bar", "keep", "then bar again"), Files.readAllLines(file));
        // Given the same cursor, the rewriting writer leaves only the cursor's lines in the file,
        // so 'keep' is gone.
        new RewritingFileWriteHandler().write(cursor);
        assertEquals(List.of("call bar bar", "then bar again"), Files.readAllLines(file));
    }
}
