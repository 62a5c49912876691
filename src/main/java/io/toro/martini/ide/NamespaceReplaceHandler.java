/*
 * Replaces one namespace with another inside a line, deriving both namespaces from file paths.
 */
package io.toro.martini.ide;

import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/**
 * A replace handler that replaces a namespace with another.
 * 
 */
public final class NamespaceReplaceHandler implements ReplaceHandler<Path, Line, Line> {

    /**
     * Turns a file path into the namespace text that is searched for and written into lines.
     */
    private final Function<Path, String> namespaceConverter;
    private final ReplaceHandler<String, Line, Line> stringLineReplaceHandler;
    
    public NamespaceReplaceHandler(final Function<Path, String> namespaceConverter) {
        this.namespaceConverter = Objects.requireNonNull(namespaceConverter, "null namespaceConverter");
        this.stringLineReplaceHandler = new StringLineReplaceHandler();
    }
    
    @Override
    public Optional<Line> replace(final Path oldNeedle, final Path newNeedle, 
        final Line currentNamespace) {
        // If the converter gives "a.B" for the old path and "c.B" for the new one, the line
        // "import a.B" becomes "import c.B", and a line without "a.B" gives empty. Matching is
        // case-sensitive because the default constructor is used.
        final String oldNamespace = namespaceConverter.apply(oldNeedle);
        final String newNamespace = namespaceConverter.apply(newNeedle);
        return stringLineReplaceHandler.replace(oldNamespace, newNamespace, currentNamespace);
    }

}
