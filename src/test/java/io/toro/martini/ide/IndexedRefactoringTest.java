/*
 * Tests the index-backed refactoring services on a small tree: web/Page.gloop names
 * app/Hello.gloop and web/Doc.gloop names app/World.gloop as dotted namespaces, and a .txt file
 * also mentions app.Hello. Each test gets a fresh disk index in its own temporary directory. That
 * index is wrapped in a case-sensitive path repository, and the service is built through
 * Example.indexedService for the gloop extension. Most tests index before they find or replace,
 * and the disk repository is closed after each test.
 */
package io.toro.martini.ide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The indexed services, wired as {@link Example} wires them, on app/Hello.gloop named by
 * web/Page.gloop and app/World.gloop named by web/Doc.gloop.
 */
class IndexedRefactoringTest {

    @TempDir
    Path baseDir;

    /**
     * Kept apart from the wrapping repository so that tearDown can close it.
     */
    private DiskUsageIndexRepository<String> diskRepository;
    private UsageIndexRepository<Path> repository;
    private IndexedDirectoryRefactoringService service;
    private Path hello;
    private Path page;
    private Path doc;

    @BeforeEach
    void setUp(@TempDir final Path indexDir) throws Exception {
        hello = write("app/Hello.gloop", "class Hello");
        write("app/World.gloop", "class World");
        page = write("web/Page.gloop", "call app.Hello");
        doc = write("web/Doc.gloop", "then app.World");
        write("notes/readme.txt", "app.Hello");
        diskRepository = new DiskUsageIndexRepository<>(indexDir, new StringIdentityConverter());
        // Judges entries by their files, so an entry whose file changes after indexing is dropped
        // from finds, as the repository test checks.
        diskRepository.setStalenessPredicate(new StaleFileUsagePredicate());
        // Adapts path keys to the string-keyed disk repository.
        repository = new CaseSensitiveUsageIndexRepository(diskRepository);
        service = Example.indexedService(baseDir, repository, "gloop");
    }

    @AfterEach
    void tearDown() throws Exception {
        diskRepository.close();
    }

    private Path write(final String name, final String content) throws Exception {
        final Path path = baseDir.resolve(name);
        Files.createDirectories(path.getParent());
        // The trailing newline makes each file exactly one line, which the readAllLines assertions
        // rely on.
        return Files.writeString(path, content + "\n");
    }

    private static Set<String> locations(final Set<Usage> usages) {
        return usages.stream().map(Usage::location).collect(Collectors.toSet());
    }

    @Test
    void exampleRewritesTheFilesThatNameTheMovedFile() throws Exception {
        // Runs the command-line entry with the base directory, a source and a target relative
        // path. Only the file that names the moved file changes, with app.Hello becoming lib.Hi,
        // while Doc.gloop keeps app.World.
        Example.main(new String[] {baseDir.toString(), "app/Hello.gloop", "lib/Hi.gloop"});
        assertEquals(List.of("call lib.Hi"), Files.readAllLines(page));
        assertEquals(List.of("then app.World"), Files.readAllLines(doc));
    }

    @Test
    void indexesTheFilesWithTheHandlersExtension() throws Exception {
        service.index();
        // Only .gloop files are indexed, so notes/readme.txt, which also says app.Hello, is not
        // among the locations.
        assertEquals(Set.of("web/Page.gloop"), locations(service.find(PathToken.of(hello))));

        final Path other = write("web/Other.gloop", "use app.Hello");
        // Indexing one new path adds its usages to those already found.
        service.index(other);
        assertEquals(Set.of("web/Page.gloop", "web/Other.gloop"), locations(service.find(PathToken.of(hello))));
    }

    @Test
    void jsonIndexHandlerRunsItsCallbacksForTheFilesItsPredicateMatches() throws Exception {
        final Path json = write("api/service.json", "{\"service\": \"app.Hello\"}");
        final JsonSurferPathIndexHandler jsonHandler = new JsonSurferPathIndexHandler();
        final List<Path> completed = new ArrayList<>();
        // This callback is registered before any path predicate, and the first index run shows it
        // isn't called for any file.
        jsonHandler.register((path, context) -> completed.add(path));
        final IndexedDirectoryRefactoringService jsonService = new IndexedDirectoryRefactoringService(baseDir, repository);
        jsonService.register(jsonHandler);

        jsonService.index();
        assertTrue(completed.isEmpty());

        final List<String> services = new ArrayList<>();
        // After a predicate for .json files and a binding on $.service are registered, indexing
        // calls the completion callback for the json file. The binding receives the raw JSON
        // value, which keeps its quotes.
        jsonHandler.register(path -> path.toString().endsWith(".json"),
                builder -> builder.bind("$.service", (value, context) -> services.add(value.toString())));
        jsonService.index();
        assertEquals(List.of(json), completed);
        assertEquals(List.of("\"app.Hello\""), services);
    }

    @Test
    void findsTheFilesThatNameAPathAlsoThroughATokenFunction() {
        final NamespaceConverter namespace = new NamespaceConverter(baseDir);
        // Turns a text token's dotted value into a path token under the base directory with the
        // .gloop extension, and yields null for other tokens. The cast selects the Function form
        // of register.
        service.register((Function<Token<?>, PathToken>) token -> token instanceof TextToken
                ? PathToken.of(Paths.get(namespace.convert((String) token.value()) + ".gloop")) : null);
        service.index();

        assertEquals(Set.of("web/Page.gloop"), locations(service.find(PathToken.of(hello))));
        // Through that function the text app.Hello finds the same single file as the path token,
        // and again not notes/readme.txt.
        assertEquals(Set.of("web/Page.gloop"),
                locations(service.find(TextFileToken.caseSensitive("app.Hello", path -> true))));
    }

    @Test
    void moveOfADirectoryRewritesTheNamespacesOfItsFiles() throws Exception {
        service.index();
        final List<Object> changed = new ArrayList<>();
        // Moving a directory moves every file under it, so both referencing files are rewritten
        // and passed to the callback by absolute path, e.g. app.World becomes lib.World.
        service.replace(PathToken.of(baseDir.resolve("app")), PathToken.of(baseDir.resolve("lib")), changed::add);

        assertEquals(Set.of(page, doc), Set.copyOf(changed));
        assertEquals(List.of("call lib.Hello"), Files.readAllLines(page));
        assertEquals(List.of("then lib.World"), Files.readAllLines(doc));
    }

    @Test
    void deleteRemovesTheIndexOfAPath() {
        service.index();
        // Once the index of hello is deleted, finding it returns nothing.
        service.delete(PathToken.of(hello));
        assertTrue(service.find(PathToken.of(hello)).isEmpty());
    }

    @Test
    void compositeServiceIndexesFindsAndReplacesThroughEachService() throws Exception {
        // Combines the indexed service with a plain directory scan over text lines.
        final CompositeRefactoringService composite = new CompositeRefactoringService();
        composite.add(service);
        composite.add(new DirectoryRefactoringService(baseDir,
                new CursorAwareFileRefactoringHandler<>(new TextLineRefactoringHandler())));
        final PathToken helloToken = PathToken.of(hello);

        // The given callback runs while indexing is in progress, and during that time find and
        // replace are both expected to fail with RefactoringException.
        composite.index(() -> {
            assertThrows(RefactoringException.class, () -> composite.find(helloToken));
            assertThrows(RefactoringException.class, () -> composite.replace(helloToken, helloToken));
        });
        assertEquals(Set.of("web/Page.gloop"), locations(composite.find(helloToken)));
        // A text token also reaches the directory scan, so notes/readme.txt is found as well,
        // although the indexed service skips it.
        assertEquals(Set.of("web/Page.gloop", "notes/readme.txt"),
                locations(composite.find(TextFileToken.caseSensitive("app.Hello", path -> true))));

        final List<Object> changed = new ArrayList<>();
        composite.replace(helloToken, PathToken.of(baseDir.resolve("lib/Hi.gloop")), changed::add);
        // Page.gloop is expected exactly once in the changed list.
        assertEquals(List.of(page), changed);
        assertEquals(List.of("call lib.Hi"), Files.readAllLines(page));

        // After close, the composite returns no usages even for a file that was indexed.
        composite.close();
        assertTrue(composite.find(PathToken.of(baseDir.resolve("app/World.gloop"))).isEmpty());
    }

    @Test
    void delegatingServicePassesEachCallToItsDelegate() throws Exception {
        // Each call is forwarded to the indexed service, so the results match calling that service
        // directly.
        final DelegatingRefactoringService delegating = new DelegatingRefactoringService(service);
        final PathToken world = PathToken.of(baseDir.resolve("app/World.gloop"));
        delegating.index();
        assertEquals(Set.of("web/Doc.gloop"), locations(delegating.find(world)));

        final Path other = write("web/Other.gloop", "use app.Hello");
        delegating.index(other);
        // Replace without a callback still writes the new namespace into the file that was just
        // indexed.
        delegating.replace(PathToken.of(hello), PathToken.of(baseDir.resolve("lib/Hi.gloop")));
        assertEquals(List.of("use lib.Hi"), Files.readAllLines(other));

        delegating.close();
        assertTrue(delegating.find(world).isEmpty());
    }
}
