/*
 * Reads text one line at a time, pairing each line's content with its 1-based line number.
 */
package io.toro.martini.ide;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;

public final class LineReader extends LineNumberReader {

    public LineReader(final Reader in) {
        super(in);
    }

    @Override
    public String readLine() throws IOException {
        return super.readLine();
    }

    public Line nextLine() throws IOException {
        final String s = readLine();
        if (s == null) {
            return null;
        }
        // After readLine, getLineNumber is the count of lines read so far, so the first line gets
        // number 1.
        return new Line(getLineNumber(), s);
    }
}
