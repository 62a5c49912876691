/*
 * Rewrites a file from a temporary copy, one line at a time. Each line whose number matches a Line
 * source gets that source's content, and every other line is copied as read. The output truncates
 * the cursor's haystack file, and each line ends with the platform line separator whatever
 * separators the copy used.
 */
package io.toro.martini.ide;

import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Iterator;

/**
 * A {@link FileWriteHandler} that writes over the contents of a file
 * 
 */
final class OverwritingFileWriteHandler extends LineFileWriteHandler {
    
    @Override
    void doWrite(final Cursor<Path> cursor, final Path tmpPath) throws Exception {
        final Iterator<Source<Line>> sourceIterator = getSortedSources(cursor).iterator();
        // write only calls doWrite when there is at least one source, so taking the first one here
        // does not fail.
        Source<Line> nextSource = sourceIterator.next();
        try (BufferedWriter writer = Files.newBufferedWriter(cursor.haystack(), 
            StandardOpenOption.TRUNCATE_EXISTING)) {
            try (LineReader reader = new LineReader(Files.newBufferedReader(tmpPath))) {
                Line line;
                while((line = reader.nextLine()) != null) {
                    String content = line.content;
                    final Line source = nextSource.needle();
                    // Sources are sorted by line, so one forward cursor is enough; after the last
                    // source is used it stays put and matches no later line.
                    if (source.number == line.number) {
                        content = source.content;
                        if (sourceIterator.hasNext()) {
                            nextSource = sourceIterator.next();
                        }
                    }
                    writer.write(content + System.lineSeparator());
                }
            }
        }
    }

}
