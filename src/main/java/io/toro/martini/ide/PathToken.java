/*
 * Wraps a Path as a token that prints as, for example, "Path[/a/b]".
 */
package io.toro.martini.ide;

import java.nio.file.Path;

/**
 * A token that represents a {@link Path}
 * 
 */
public final class PathToken extends ValueToken<Path> {

    /**
     * Private, so instances come only from of.
     */
    private PathToken(Path value) {
        super(value);
    }
    
    public static PathToken of(final Path path) {
        return new PathToken(path);
    }

    @Override
    public String toString() {
        return "Path[" + value() + "]";
    }
}
