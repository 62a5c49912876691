/*
 * Finds usages in a file by reading it line by line and asking a line usage handler about each
 * line. The same refactoring handler also serves as the line replace handler for the replacement
 * inherited from the line-based base class.
 */
package io.toro.martini.ide;

import java.io.IOException;
import java.nio.charset.MalformedInputException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A file refactoring handler backed by {@link RefactoringHandler}
 * 
 */
public class SimpleFileRefactoringHandler<N> extends LineBasedFileRefactoringHandler<N> {
    
    private final UsageHandler<N, Line> usageHandler;
    
    public SimpleFileRefactoringHandler(final RefactoringHandler<N, Line, Line> refactoringHandler) {
        super(refactoringHandler);
        this.usageHandler = refactoringHandler;
    }
    
    @Override
    public Set<Usage> find(final N needle, final Path haystack) {
        // Directories and missing paths give no usages, and nothing is opened.
        if (!Files.isRegularFile(haystack)) {
            return Collections.emptySet();
        }
        // Declared outside the try so the log can name the last line read; it is null if the first
        // read fails.
        Line line = null;
        final Set<Usage> allUsages = new LinkedHashSet<>();
        try (LineReader reader = new LineReader(Files.newBufferedReader(haystack))) {
            while((line = reader.nextLine()) != null) {
                final Set<Usage> localUsages = usageHandler.find(needle, line);
                allUsages.addAll(localUsages);
            }
        } catch (final MalformedInputException ignored) {
            // files that are not valid text are skipped
        } catch (final IOException e) {
            logger.debug("Encountered an exception while reading line '{}' on file '{}'",
                line, haystack.getFileName());
        }
        // Usages gathered before a read failure are still returned, whether the bytes were not
        // valid UTF-8 text or another I/O error occurred.
        return allUsages;
    }

}
