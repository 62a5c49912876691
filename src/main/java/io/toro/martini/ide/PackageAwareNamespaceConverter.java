/*
 * Wraps another namespace and path converter. Forward conversion passes through unchanged, and
 * namespaces from the reverse direction lose a leading package part.
 */
package io.toro.martini.ide;

import com.google.common.base.Converter;

import java.nio.file.Path;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A converter that converts using a package aware pattern where the package name
 * before code is ignored. For instance, '.myapp.code.mynamespace.junit.SpecTest'
 * becomes converted to 'mynamespace.junit.SpecTest'
 * 
 */
public final class PackageAwareNamespaceConverter extends Converter<String, Path>{
    
    /**
     * Matches one or more leading dots, a word, then ".code."; "..app.code.a.B" loses
     * "..app.code." and gives "a.B", while "app.code.a.B" has no leading dot and stays as it is.
     */
    private static final Pattern DIFFERENT_PACKAGE_PATTERN = 
        Pattern.compile("^\\.+\\w+\\.code\\.");
    
    private final Converter<String, Path> converter;
    
    public PackageAwareNamespaceConverter(final Converter<String, Path> converter) {
        this.converter = Objects.requireNonNull(converter, "converter is null");
    }

    @Override
    protected Path doForward(final String namespace) {
        return converter.convert(namespace);
    }

    @Override
    protected String doBackward(final Path path) {
        final String namespace = converter.reverse().convert(path);
        // A null from the wrapped reverse converter passes straight through.
        if (namespace == null) {
            return null;
        }
        final Matcher matcher = DIFFERENT_PACKAGE_PATTERN.matcher(namespace);
        if (matcher.find()) {
            // The match is anchored at the start, so the matched text's length is exactly the
            // prefix to drop.
            return namespace.substring(matcher.group().length());
        } else {
            return namespace;
        }
    }

}
