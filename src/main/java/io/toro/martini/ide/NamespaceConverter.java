/*
 * Maps dotted namespaces to paths under a base directory and back. Forward turns "a.b.C" into
 * baseDir/a/b/C with no extension added; backward turns baseDir/a/b/C.txt into "a.b.C" by dropping
 * the file's extension.
 */
package io.toro.martini.ide;

import com.google.common.base.Converter;
import com.google.common.io.Files;

import java.io.File;
import java.nio.file.Path;
import java.util.Objects;

/**
 * A converter to convert namespaces to file paths and vice versa.
 * 
 */
public final class NamespaceConverter extends Converter<String, Path> {

    private final Path baseDir;
    
    public NamespaceConverter(final Path baseDir) {
        this.baseDir = Objects.requireNonNull(baseDir, "null baseDir");
    }
    
    @Override
    protected Path doForward(final String namespace) {
        final String relativizedPath = namespace.replace('.', File.separatorChar);
        return baseDir.resolve(relativizedPath);
    }

    @Override
    protected String doBackward(final Path path) {
        final Path relativizedPath = baseDir.relativize(path);
        // The path must lie under baseDir for relativize to give a path of plain names.
        String filename = relativizedPath.getFileName().toString();
        // Only the text after the last dot is removed, so C.v1.txt becomes C.v1 and the namespace
        // a.b.C.v1.
        filename = Files.getNameWithoutExtension(filename);
        String namespace;
        if (relativizedPath.getParent() == null) {
            namespace = filename;
        } else {
            namespace = relativizedPath.getParent().resolve(filename).toString();
        }
        return namespace.replace(File.separatorChar, '.');
    }
    
}
