/*
 * Finds usages line by line in a UTF-8 text file. Each line is wrapped as a numbered Line and
 * passed to the usage handler. A line with matches becomes one Usage whose location holds that
 * line's start and end offsets in the file. Replacement lookups use the parent class's find
 * instead of this one.
 */
package io.toro.martini.ide;

import com.github.marschall.lineparser.LineParser;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.MalformedInputException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CursorAwareFileRefactoringHandler<N> extends SimpleFileRefactoringHandler<N> {

  private final UsageHandler<N, Line> usageHandler;

  private final Charset charset = StandardCharsets.UTF_8;

  public CursorAwareFileRefactoringHandler(RefactoringHandler<N, Line, Line> refactoringHandler) {
    super(refactoringHandler);
    // The same handler serves both as the parent's refactoring handler and as the per-line usage
    // finder here.
    this.usageHandler = refactoringHandler;
  }

  @Override
  public Set<Usage> find(N needle, Path haystack) {
    if (!Files.isRegularFile(haystack)) {
      return Collections.emptySet();
    }

    Set<Usage> allUsages = new LinkedHashSet<>();
    // A one-element array lets the lambda increment the counter; the pre-increment makes line
    // numbers start at 1.
    int[] lineNumber = new int[1];

    try {
      LineParser parser = new LineParser();
      parser.forEach(
          haystack,
          charset,
          line -> {
            Line current = Line.create(++lineNumber[0], line.getContent().toString());
            Set<Usage> localUsages = usageHandler.find(needle, current);

            if (localUsages.isEmpty()) {
              return;
            }

            // The location spans the line content as LineParser reports it. For example, a line at
            // offset 120 with 30 characters gives "start=120;end=150".
            String location =
                String.format(
                    "start=%d;end=%d",
                    line.getOffset(), line.getOffset() + line.getContent().length());

            allUsages.add(Usage.create(TextFileToken.class, location, localUsages));
          });
    } catch (MalformedInputException e) {
      // files that can't be decoded with the charset are skipped
    } catch (IOException e) {
      // Read errors are only logged at debug level; they do not propagate to the caller.
      logger.debug(
          "Encountered an exception while reading line '{}' on file '{}'",
          lineNumber,
          haystack.getFileName());
    }

    // Returned even after a read or decode failure, so it may hold usages from only the lines read
    // before that failure.
    return allUsages;
  }

  @Override
  Set<Usage> findReplaceableUsages(N oldNeedle, Path haystack) {
    // Replacement candidates come from the parent's find, not the per-line search above, so the
    // per-line Usage nesting applies only to find.
    return super.find(oldNeedle, haystack);
  }
}
