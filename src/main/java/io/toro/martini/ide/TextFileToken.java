/*
 * Text token that also carries a path predicate, so a text search can be limited to matching
 * files. Only the two factories create it, and each fixes the case sensitivity.
 */
package io.toro.martini.ide;

import java.nio.file.Path;
import java.util.Objects;
import java.util.function.Predicate;

public final class TextFileToken extends TextToken {
    private final Predicate<Path> predicate;

    private TextFileToken(String value,
                          boolean caseSensitive,
                          Predicate<Path> predicate) {
        super(value, caseSensitive);
        // A null predicate fails here with a NullPointerException, so matcher() never returns
        // null.
        this.predicate = Objects.requireNonNull(predicate, "null predicate");
    }

    public static TextFileToken caseSensitive(String value, Predicate<Path> matcher) {
        return new TextFileToken(value, true, matcher);
    }

    public static TextFileToken caseInsensitive(String value, Predicate<Path> matcher) {
        return new TextFileToken(value, false, matcher);
    }

    public Predicate<Path> matcher() {
        return predicate;
    }

    @Override
    public String toString() {
        return "TextFile[" + value() + ']';
    }
}
