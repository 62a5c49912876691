/*
 * Replaces every literal occurrence of a text in a line and returns a new Line with the same
 * number, or empty when the text does not occur.
 */
package io.toro.martini.ide;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A line replace handler backed by {@link Pattern}
 * 
 */
public final class StringLineReplaceHandler implements ReplaceHandler<String, Line, Line> {

    private final boolean caseSensitive;
    
    public StringLineReplaceHandler() {
        this(true);
    }
    
    public StringLineReplaceHandler(final boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }
    
    @Override
    public Optional<Line> replace(final String oldNeedle, final String newNeedle, final Line line) {
        // Quoting makes the needle match as plain text, so "a.b" does not match "axb".
        String regex = Pattern.quote(oldNeedle);
        if (!caseSensitive) {
            // The inline flag makes matching case-insensitive; old "foo" and new "bar" turn
            // "Foo.FOO" into "bar.bar".
            regex = "(?i)" + regex;
        }
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(line.content);
        if (!matcher.find()) {
            return Optional.empty();
        }
        // The replacement is quoted too, so "$" and "\" in the new text are written literally.
        final String newContent =  matcher.replaceAll(Matcher.quoteReplacement(newNeedle));
        return Optional.of(new Line(line.number, newContent));
    }
}
