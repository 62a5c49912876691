/*
 * Checks that the JSON handler rewrites the value at a JSON path recorded in an index. An
 * in-memory repository maps a gloop path to a usage whose child names $.service in the json file,
 * and a replace handler writes the target path's namespace there. The cursor for the json file
 * carries the edited document as its needle, and other keys keep their values.
 */
package io.toro.martini.ide;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JsonFileRefactoringHandlerTest {

    @TempDir
    Path baseDir;

    @Test
    void replacesTheValueAtTheIndexedJsonPath() throws Exception {
        final Path json = Files.writeString(baseDir.resolve("api.json"), "{\"service\": \"app.Hello\", \"keep\": 1}");
        final Path hello = baseDir.resolve("app/Hello.gloop");
        final InMemoryUsageIndexRepository<Path> repository = new InMemoryUsageIndexRepository<>();
        // The parent usage's location is the absolute path of the json file, and its child's
        // location is the JSON path with no range.
        repository.save(hello, UsageIndex.create(Usage.create(Path.class, json.toAbsolutePath().toString(),
                Set.of(Usage.create(String.class, "$.service", Range.NONE)))));
        final NamespaceConverter namespace = new NamespaceConverter(baseDir);
        final ReplaceHandler<Path, JsonHaystack, JsonHaystack> setNamespace = (from, to, haystack) -> {
            // Converts the target path back to a dotted namespace, e.g. lib/Hi.gloop under the
            // base directory becomes lib.Hi.
            haystack.getContext().set(haystack.getJsonPath(), namespace.reverse().convert(to));
            return Optional.of(haystack);
        };
        final JsonFileRefactoringHandler<Path> handler = new JsonFileRefactoringHandler<>(
                new IndexedDirectoryUsageHandler(repository), List.of(setNamespace));

        final Cursor<Path> cursor = handler.replace(hello, baseDir.resolve("lib/Hi.gloop"), json).orElseThrow();

        assertEquals(json, cursor.haystack());
        final JsonHaystack haystack = (JsonHaystack) cursor.sources().iterator().next().needle();
        assertEquals("lib.Hi", haystack.getContext().read("$.service"));
        assertEquals(Integer.valueOf(1), haystack.getContext().read("$.keep"));
    }
}
