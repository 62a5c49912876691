/*
 * Extends a per-file refactoring handler to a directory tree. Every readable regular file under
 * the directory, at any depth, is passed to the file handler, and the results are merged. Find
 * returns an empty set for a path that is not a directory, while replace rejects one with
 * IllegalArgumentException.
 */
package io.toro.martini.ide;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class DirectoryRefactoringHandler<N> implements RefactoringHandler<N, Path, Set<Cursor>> {

  /**
   * Handles single files and yields at most one cursor per file on replace.
   */
  private final RefactoringHandler<N, Path, Cursor<Path>> fileRefactoringHandler;

  DirectoryRefactoringHandler(RefactoringHandler<N, Path, Cursor<Path>> fileRefactoringHandler) {
    this.fileRefactoringHandler = Objects.requireNonNull(fileRefactoringHandler, "null fileRefactoringHandler");
  }

  @Override
  public Set<Usage> find(N needle, Path haystack) {
    if (!Files.isDirectory(haystack)) {
      return Collections.emptySet();
    }

    // try-with-resources closes the Files.walk stream, which releases its open directory handles.
    try (Stream<Path> files = files(haystack)) {
      // Results are collected into a HashSet, so file order is not kept and equal usages from
      // different files collapse into one.
      return files
          .flatMap(it -> fileRefactoringHandler.find(needle, it).stream())
          .filter(Objects::nonNull)
          .collect(Collectors.toSet());
    }
  }

  @Override
  public Optional<Set<Cursor>> replace(N oldNeedle, N newNeedle, Path haystack) {
    Set<Cursor> replacementCursors = new LinkedHashSet<>();
    // Records whether any file produced a cursor. If no file changed, Optional.empty is returned
    // instead of an empty set.
    AtomicBoolean flag = new AtomicBoolean(false);

    // Checked before walking: find is lenient, but replace throws for a missing path or a path
    // that is not a directory.
    Preconditions.checkArgument(Files.isDirectory(haystack), "Expects a directory, but got: %s", haystack);

    try (Stream<Path> files = files(haystack)) {
      files.forEach(it -> fileRefactoringHandler.replace(oldNeedle, newNeedle, it)
              .ifPresent(replacementCursor -> {
                flag.compareAndSet(false, true);
                replacementCursors.add(replacementCursor);
              }));
    }

    return flag.get() ? Optional.of(replacementCursors) : Optional.empty();
  }

  private Stream<Path> files(Path baseDir) {
    try {
      return Files.walk(baseDir)
          .filter(path -> Files.isRegularFile(path))
          .filter(Files::isReadable);
    } catch (IOException e) {
      // If the walk cannot start, the directory is treated as having no files.
      return Stream.empty();
    }
  }
}
