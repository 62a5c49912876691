/*
 * Runs find, replace and delete over every readable regular file below a fixed base directory. A
 * TextFileToken's path matcher narrows which files are visited. Find ignores any other token kind,
 * while replace then visits every file. Each file with usages becomes one Usage located by its
 * path relative to the base directory, and each replacement cursor goes to the caller's callback
 * as soon as it is produced.
 */
package io.toro.martini.ide;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class DirectoryRefactoringService implements RefactoringService {

  private final Path baseDir;
  private final FileRefactoringHandler<Token<?>> fileRefactoringHandler;

  public DirectoryRefactoringService(Path baseDir, FileRefactoringHandler<Token<?>> fileRefactoringHandler) {
    this.baseDir = Objects.requireNonNull(baseDir, "null baseDir");
    this.fileRefactoringHandler = Objects.requireNonNull(fileRefactoringHandler, "null fileRefactoringHandler");
  }

  @Override
  public Set<Usage> find(Token<?> token) {
    // Other token kinds give no results here, although replace still applies them to all files.
    if (!(token instanceof TextFileToken)) {
      return Collections.emptySet();
    }

    Predicate<Path> matcher = ((TextFileToken) token).matcher();

    try (Stream<Usage> usageStream = files(baseDir)
            .filter(matcher)
            .map(f -> {
              Set<Usage> usages = fileRefactoringHandler.find(token, f);
              if (usages.isEmpty()) {
                return null;
              }
              // For example, with base dir proj and file proj/src/a.txt, the location is
              // src/a.txt.
              String location = baseDir.relativize(f).toString();
              return Usage.create(Path.class, location, usages);
            })
            .filter(Objects::nonNull)) {
      return usageStream.collect(Collectors.toSet());
    }
  }

  @Override
  public <T> void replace(Token<T> from, Token<T> to, Consumer<Object> callback) {
    // The default matcher accepts every file, so a token that is not a TextFileToken is offered to
    // the handler for each file.
    Predicate<Path> matcher = p -> true;

    if (from instanceof TextFileToken) {
      matcher = ((TextFileToken) from).matcher();
    }

    try (Stream<Cursor<Path>> cursorStream = files(baseDir)
            .filter(matcher)
            .map(f -> fileRefactoringHandler.replace(from, to, f))
            .filter(Optional::isPresent)
            .map(Optional::get)) {
          // Cursors reach the callback one by one while the walk runs, so the callback sees each
          // change before later files are processed. The stream is closed afterwards, which ends
          // the walk.
          cursorStream.forEach(callback);
    }
  }

  @Override
  public <T> void delete(Token<T> token) {
    // Deletion is expressed as a replace with a null target, through the interface's two-argument
    // replace.
    replace(token, null);
  }

  @Override
  public void close() throws Exception {
    // no-op
  }

  private Stream<Path> files(Path baseDir) {
    try {
      return Files.walk(baseDir)
              .filter(path -> Files.isRegularFile(path))
              .filter(Files::isReadable);
    } catch (IOException e) {
      // If the walk cannot start, nothing is found or replaced.
      return Stream.empty();
    }
  }
}
