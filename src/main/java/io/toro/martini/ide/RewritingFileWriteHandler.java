/*
 * Replaces a file's whole content with the cursor's Line sources in line-number order, one per
 * output line, so lines without a source are not kept.
 */
package io.toro.martini.ide;

import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/**
 * A file write handler that rewrites a file
 * 
 */
final class RewritingFileWriteHandler extends LineFileWriteHandler {

    @Override
    void doWrite(final Cursor<Path> cursor, final Path tmpPath) throws Exception {
        try (BufferedWriter writer = Files.newBufferedWriter(cursor.haystack(), 
            StandardOpenOption.TRUNCATE_EXISTING)) {
            for (final Source<Line> source : getSortedSources(cursor)) {
                final Line line = source.needle();
                // A single trailing "\n" is cut before the platform separator is added, so content
                // "x\n" is written as "x" with one separator, not two.
                writer.write(removeNewLine(line.content) + System.lineSeparator());
            }
        }
    }
    
    /**
     * Only one final "\n" is removed; "x\r\n" keeps its "\r".
     */
    private String removeNewLine(final String line) {
        final String newLine = "\n";
        if (line.endsWith(newLine)) {
            return line.substring(0, line.lastIndexOf(newLine));
        }
        return line;
    }

}
