/*
 * Runs a namespace move from the command line. It builds a CompositeRefactoringService from two
 * parts: an indexed service whose usage index lives on disk in a temporary directory, and a
 * directory-wide text-line service. It indexes the base directory, prints the files that name the
 * old file, and replaces the old path with the new one. It then prints where the new namespace now
 * appears. Everything is closed in order, service before repository, before the index directory is
 * removed.
 */
package io.toro.martini.ide;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * The caller's part, wired as the IDE wires the library: indexes a directory, lists the files
 * that name a file, moves that file's namespace in them, and finds where the new one stands.
 */
public final class Example {

    private Example() {
        // Blocks instantiation, including through reflection, because Example is used only through
        // its static methods.
        throw new AssertionError("No can do");
    }

    public static void main(final String[] args) throws Exception {
        // usage() ends the process with status 2, so the code below runs only with at least three
        // arguments.
        if (args.length < 3) {
            usage();
        }
        // The base is made absolute and normalized so the startsWith check compares like forms.
        // For example, ../x/a.txt resolved against /p/base normalizes to /p/x/a.txt, which fails
        // the check and ends the run.
        final Path baseDir = Paths.get(args[0]).toAbsolutePath().normalize();
        final Path oldFile = baseDir.resolve(args[1]).normalize();
        final Path newFile = baseDir.resolve(args[2]).normalize();
        if (!oldFile.startsWith(baseDir) || !Files.isRegularFile(oldFile)) {
            usage();
        }
        final Path indexDir = Files.createTempDirectory("usage-index");
        final DiskUsageIndexRepository<String> diskRepository =
                new DiskUsageIndexRepository<>(indexDir, new StringIdentityConverter());
        diskRepository.setStalenessPredicate(new StaleFileUsagePredicate());
        // Guava returns the text after the last dot of the file name, such as txt for docs/a.txt,
        // or an empty string when there is no dot. This extension is handed to the indexed
        // service's FileIndexHandler.
        final String extension = com.google.common.io.Files.getFileExtension(oldFile.toString());
        // The reversed converter maps a path to its namespace string. The final search looks for
        // this string.
        final String newNamespace = new NamespaceConverter(baseDir).reverse().convert(newFile);

        final CompositeRefactoringService service = new CompositeRefactoringService();
        service.add(indexedService(baseDir, new CaseSensitiveUsageIndexRepository(diskRepository), extension));
        service.add(new DirectoryRefactoringService(baseDir,
                new CursorAwareFileRefactoringHandler<>(new TextLineRefactoringHandler())));

        // Indexing comes before find and replace so the indexed service answers from a filled
        // index.
        service.index();
        System.out.println("Files that name " + args[1] + ":");
        service.find(PathToken.of(oldFile)).forEach(System.out::println);
        service.replace(PathToken.of(oldFile), PathToken.of(newFile),
                changed -> System.out.println("Changed: " + changed));
        System.out.println("Where " + newNamespace + " stands now:");
        service.find(TextFileToken.caseSensitive(newNamespace, path -> true)).forEach(System.out::println);

        // The service is closed before the disk repository that its indexed part wraps.
        service.close();
        diskRepository.close();
        Files.deleteIfExists(indexDir);
    }

    /** Files with the extension are indexed by the namespaces they name; a move rewrites them. */
    static IndexedDirectoryRefactoringService indexedService(final Path baseDir,
                                                             final UsageIndexRepository<Path> repository,
                                                             final String extension) {
        // The same path-to-namespace direction as newNamespace in main, applied to each walked
        // file.
        final Function<Path, String> namespace = new NamespaceConverter(baseDir).reverse();
        final SimpleFileRefactoringHandler<String> finder =
                new SimpleFileRefactoringHandler<>(new StringLineRefactoringHandler());
        final IndexedDirectoryRefactoringService indexed = new IndexedDirectoryRefactoringService(baseDir, repository);
        indexed.register(new FileIndexHandler(repository, extension) {
            @Override
            protected Multimap<Path, Usage> usages(final Path haystack) {
                // LinkedHashMultimap keeps insertion order and stores a given file and usage pair
                // only once, so results follow walk order.
                final Multimap<Path, Usage> usages = LinkedHashMultimap.create();
                // Every regular file under baseDir becomes a needle: its namespace is searched for
                // in the haystack, and any hits are filed under that file. The walk stream is
                // closed by try-with-resources.
                try (Stream<Path> files = Files.walk(baseDir)) {
                    files.filter(Files::isRegularFile)
                            .forEach(file -> usages.putAll(file, finder.find(namespace.apply(file), haystack)));
                } catch (IOException e) {
                    // usages cannot declare IOException, so the walk failure is rethrown
                    // unchecked.
                    throw new UncheckedIOException(e);
                }
                return usages;
            }
        });
        indexed.register(new IndexedFileRefactoringHandler<>(new NamespaceReplaceHandler(namespace), repository));
        indexed.register(new OverwritingFileWriteHandler());
        // The cast gives the method reference its target type, so register receives
        // repository.delete as a DeleteHandler<Path>.
        indexed.register((DeleteHandler<Path>) repository::delete);
        return indexed;
    }

    private static void usage() {
        System.err.println("usage: Example <baseDir> <oldFile> <newFile> (the files relative to baseDir)");
        // Status 2 marks bad arguments; main relies on this call not returning.
        System.exit(2);
    }
}
