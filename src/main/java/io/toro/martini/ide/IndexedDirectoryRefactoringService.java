/*
 * Keeps a usage index for the files under one base directory and answers find, replace and delete
 * requests from it. Registered handlers do the work: index handlers read each file, token
 * functions turn incoming tokens into path tokens, replace handlers rewrite files that refer to a
 * moved path, write handlers persist the results and delete handlers react to removals. Indexing
 * walks the directory tree and drops index entries for paths that are no longer regular files.
 * Replace first expands a directory into its files, collects a cursor for each referring file, and
 * only then runs the write handlers.
 */
package io.toro.martini.ide;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.ProviderMismatchException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class IndexedDirectoryRefactoringService extends IndexedRefactoringService {

    /**
     * Root of everything this service indexes; index and pathFrom ignore paths outside it, and
     * logged paths are shown relative to it.
     */
    private final Path baseDir;
    private final UsageIndexRepository<Path> indexRepository;
    /**
     * Each handler list keeps registration order, which is the order in which its handlers are
     * called.
     */
    private final List<IndexHandler<Path>> indexHandlers;
    private final List<ReplaceHandler<Path, Path, Cursor<Path>>> replaceHandlers;
    private final List<DeleteHandler<Path>> deleteHandlers;
    /**
     * Tried in order by normalizedToken; the first non-null result takes the place of the token.
     */
    private final List<Function<Token<?>, PathToken>> tokenFunctions;
    private final List<WriteHandler<Path>> writeHandlers;

    public IndexedDirectoryRefactoringService(Path baseDir,
                                              UsageIndexRepository<Path> indexRepository) {
        super();
        this.baseDir = Objects.requireNonNull(baseDir, "null baseDir");
        this.indexRepository = Objects.requireNonNull(indexRepository, "null indexRepository");
        this.indexHandlers = new LinkedList<>();
        this.replaceHandlers = new LinkedList<>();
        this.deleteHandlers = new LinkedList<>();
        this.tokenFunctions = new LinkedList<>();
        this.writeHandlers = new LinkedList<>();
    }

    public final void register(IndexHandler<Path> indexHandler) {
        indexHandlers.add(indexHandler);
    }

    public final void register(ReplaceHandler<Path, Path, Cursor<Path>> replaceHandler) {
        replaceHandlers.add(replaceHandler);
    }

    public final void register(Function<Token<?>, PathToken> tokenFunction) {
        tokenFunctions.add(tokenFunction);
    }

    public final void register(DeleteHandler<Path> deleteHandler) {
        deleteHandlers.add(deleteHandler);
    }

    public final void register(WriteHandler<Path> writeHandler) {
        writeHandlers.add(writeHandler);
    }

    @Override
    public void index(Object object) {
        // Only paths inside baseDir are accepted; any other object or path is silently ignored.
        if (!(object instanceof Path)) return;
        Path path = (Path) object;
        if (!path.startsWith(baseDir)) return;
        // A directory is walked and each readable regular file in it is indexed. The directory
        // path itself then reaches doIndex, which removes its index entries because it is not a
        // regular file. A deleted file takes that same route and loses its entries.
        if (Files.isDirectory(path)) {
            try (Stream<Path> files = files(path)) {
                // Checked once before the walk; doIndex checks again for each file, so close() can
                // interrupt a long walk.
                if (isClosing()) return;
                files.forEach(this::doIndex);
            }
        }
        doIndex(path);
    }

    @Override
    protected Set<Usage> doFind(Token<?> token) {
        token = normalizedToken(token);
        // Tokens that are still not Path-typed after normalization find nothing.
        if (!Path.class.isAssignableFrom(token.type())) return Collections.emptySet();
        Path needle = (Path) token.value();
        return doFind(needle);
    }

    private Set<Usage> doFind(Path needle) {
        // Repository entries are unwrapped, absolute locations are made relative to baseDir, and
        // duplicates collapse in the set.
        return indexRepository.find(needle).stream()
                .map(u -> u.usage)
                .map(this::relativizedUsage)
                .collect(Collectors.toSet());
    }

    @Override
    protected <T> void doReplace(Token<T> from, Token<T> to, Consumer<Object> callback) {
        if (Path.class.isAssignableFrom(from.type())
                && Path.class.isAssignableFrom(to.type())) {
            doReplace((Path) from.value(), (Path) to.value(), callback);
        }
    }

    /**
     * Example: renaming /ws/a to /ws/b when /ws/a/c/d.json exists. The stack pops /ws/a and pushes
     * its children, later pops d.json, gets segment c/d.json and right /ws/b/c/d.json, then
     * replaces each usage found for /ws/a/c/d.json.
     */
    private void doReplace(Path oldNeedle, Path newNeedle, Consumer<Object> callback) {
        Stack<Path> paths = new Stack<>();
        paths.add(oldNeedle);
        Queue<Cursor<Path>> cursors = new LinkedList<>();
        while (!paths.isEmpty()) {
            Path left = paths.pop();
            // A path that is not an existing directory is handled as a file, so for a single-file
            // rename the segment is empty and right equals newNeedle.
            if (Files.isDirectory(left)) {
                try (Stream<Path> stream = Files.list(left)) {
                    List<Path> children = stream.collect(Collectors.toList());
                    paths.addAll(children);
                } catch (IOException ignored) {
                    // unreadable directories are skipped
                }
            } else {
                Path segment = oldNeedle.relativize(left);
                Path right = newNeedle.resolve(segment);
                Set<Usage> usages = doFind(left);
                for (Usage usage : usages) {
                    Optional<Cursor<Path>> optional =
                            doReplace(left, right, callback, usage);
                    optional.ifPresent(cursors::add);
                }
            }
        }
        // Writes start only after every usage has produced its cursor, so no replace handler in
        // this call sees a file that has already been rewritten. Each cursor goes to every write
        // handler that supports it, not just the first.
        while (!cursors.isEmpty()) {
            Cursor<Path> cursor = cursors.poll();
            for (WriteHandler<Path> writeHandler : writeHandlers) {
                if (writeHandler.supports(cursor)) {
                    writeHandler.write(cursor);
                }
            }
        }
    }

    private Optional<Cursor<Path>> doReplace(Path oldNeedle, Path newNeedle, Consumer<Object> callback, Usage usage) {
        // Usages whose type isn't Path, or whose location resolves outside baseDir, are skipped.
        Path haystack = pathFrom(usage);
        if (haystack == null) return Optional.empty();
        // Sources from every replace handler that matched are merged in first-seen order, and the
        // callback receives each matching cursor's haystack. A cursor is returned even when no
        // handler matched; its source set is then empty.
        Set sources = new LinkedHashSet<>();
        for (ReplaceHandler<Path, Path, Cursor<Path>> replaceHandler : replaceHandlers) {
            replaceHandler
                    .replace(oldNeedle, newNeedle, haystack)
                    .ifPresent(cursor -> {
                        sources.addAll(cursor.sources());
                        callback.accept(cursor.haystack());
                    });
        }
        return Optional.of(Cursor.create(haystack, sources));
    }

    @Override
    protected <T> void doDelete(Token<T> token) {
        if (!(token.value() instanceof Path)) return;
        Path path = (Path) token.value();
        // Each registered delete handler is called with the path, in registration order.
        for (DeleteHandler<Path> deleteHandler : deleteHandlers) {
            deleteHandler.delete(path);
        }
    }

    private Path pathFrom(Usage usage) {
        if (!Path.class.isAssignableFrom(usage.type())) return null;
        // A relative location resolves under baseDir, e.g. "a/x.json" with baseDir /ws gives
        // /ws/a/x.json. An absolute location is kept as is and must itself lie under baseDir.
        Path haystack = baseDir.resolve(usage.location());
        if (!haystack.startsWith(baseDir)) return null;
        return haystack;
    }

    @Override
    protected void doIndex() {
        // Full reindex over every readable regular file under baseDir; the stream is closed
        // because Files.walk keeps directory handles open.
        try (Stream<Path> files = files(baseDir)) {
            files.forEach(this::doIndex);
        }
    }

    private void doIndex(Path path) {
        if (isClosing()) return;
        try {
            // Missing files and directories lose their index entries instead of being indexed.
            if (!Files.isRegularFile(path)) {
                logger.debug("Deleting stale index of: '{}'",
                        baseDir.relativize(path));
                indexRepository.delete(path);
                return;
            }
            logger.debug("Indexing: '{}'", baseDir.relativize(path));
            for (IndexHandler<Path> indexHandler : indexHandlers) {
                // A failure in one index handler is logged and the next handler still runs;
                // isClosing is checked between handlers so close() stops work partway through a
                // file.
                try {
                    if (isClosing()) return;
                    indexHandler.index(path);
                } catch (Throwable ex) {
                    logger.debug("Failed to index '{}' using '{}' due to exception",
                            baseDir.relativize(path), indexHandler, ex);
                }
            }
        } catch (ProviderMismatchException ignored) {
        }
    }

    private Stream<Path> files(Path baseDir) {
        try {
            // The walk includes its start path, so a readable file as start yields just that file.
            // If the walk cannot start, the result is an empty stream instead of an exception.
            return Files.walk(baseDir)
                    .filter(Files::isRegularFile)
                    .filter(Files::isReadable);
        } catch (IOException e) {
            return Stream.empty();
        }
    }

    /**
     * Convert absolute file usages into relative ones.
     */
    private Usage relativizedUsage(Usage usage) {
        // Example: baseDir /ws and location /ws/a/x.json give a usage with location a/x.json;
        // non-Path usages and relative locations pass through unchanged.
        if (!Path.class.isAssignableFrom(usage.type())) return usage;
        Path path = Paths.get(usage.location());
        if (!path.isAbsolute()) return usage;
        path = baseDir.toAbsolutePath().relativize(path);
        return Usage.create(usage.type(), path.toString(), usage.usages());
    }

    private Token<?> normalizedToken(Token<?> token) {
        for (Function<Token<?>, PathToken> tokenFunction : tokenFunctions) {
            PathToken result = tokenFunction.apply(token);
            if (result != null) return result;
        }
        return token;
    }
}
