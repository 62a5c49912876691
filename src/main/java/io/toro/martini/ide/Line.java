/*
 * Pairs a line number with its text, compared by both values. Content may not be null, while the
 * number is taken as given.
 */
package io.toro.martini.ide;

import java.util.Objects;

/**
 * A numbered line of text
 *
 */
public final class Line {

    public final int number;
    public final String content;

    public Line(final int number, final String content) {
        this.number = number;
        // Rejecting null here lets equals and hashCode use content without null checks.
        this.content = Objects.requireNonNull(content, "null content");
    }

    public static Line create(final int number, final String content) {
        return new Line(number, content);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Line)) return false;
        Line line = (Line) o;
        return number == line.number && content.equals(line.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(number, content);
    }

    @Override
    public String toString() {
        // Number 3 with content foo prints as 3: foo.
        return number + ": " + content;
    }
}
