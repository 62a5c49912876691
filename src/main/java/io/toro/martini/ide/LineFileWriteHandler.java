/*
 * Base for write handlers that apply a cursor's Line sources to a file, writing only when there is
 * at least one source and giving implementations those sources sorted by line number.
 */
package io.toro.martini.ide;

import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A write handler that works on lines
 * 
 */
abstract class LineFileWriteHandler extends FileWriteHandler<Line> {

    @Override
    public boolean supports(final Cursor<Path> cursor) {
        return Line.class.equals(cursor.type());
    }
    
    abstract void doWrite(Cursor<Path> cursor, Path tmpPath) throws Exception;
    
    @Override
    void write(final Cursor<Path> cursor, final Path path) throws Exception {
        final Set<Source<Line>> sources = getSources(cursor);
        // Returning here keeps doWrite from running with no sources, so implementations may take
        // the first sorted source without checking.
        if (sources.isEmpty()) {
            return;
        }
        doWrite(cursor, path);
    }
    
    List<Source<Line>> getSortedSources(final Cursor<Path> cursor) {
        return getSources(cursor).stream()
            .sorted(Comparator.comparingInt(source -> source.needle().number))
            .collect(Collectors.toList());
    }

}
