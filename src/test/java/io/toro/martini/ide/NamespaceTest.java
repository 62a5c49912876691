/*
 * Tests conversion both ways between dotted namespaces and files under a base directory. It also
 * tests the replacement of service references in a namespace/name form, with or without a
 * colon-separated prefix.
 */
package io.toro.martini.ide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class NamespaceTest {

    private final Path baseDir = Paths.get("/work/base");

    @Test
    void convertsNamespacesAndPathsBothWays() {
        final NamespaceConverter converter = new NamespaceConverter(baseDir);
        // The forward conversion yields a path without an extension, and the reverse conversion
        // strips both the base directory and the extension.
        assertEquals(baseDir.resolve("app/Hello"), converter.convert("app.Hello"));
        assertEquals("app.Hello", converter.reverse().convert(baseDir.resolve("app/Hello.gloop")));
        assertEquals("Top", converter.reverse().convert(baseDir.resolve("Top.gloop")));

        final PackageAwareNamespaceConverter packageAware = new PackageAwareNamespaceConverter(converter);
        // The expected namespace leaves out the .myapp/code prefix, while an ordinary path
        // converts as in the plain converter.
        assertEquals("mynamespace.junit.SpecTest",
                packageAware.reverse().convert(baseDir.resolve(".myapp/code/mynamespace/junit/SpecTest.gloop")));
        assertEquals("app.Hello", packageAware.reverse().convert(baseDir.resolve("app/Hello.gloop")));
    }

    @Test
    void replacesAServiceReference() {
        assertTrue(ServiceUtils.matchesServiceFormat("core:io.Foo/bar(String)"));
        // A reference lacking both the prefix and the parameter list is expected not to match the
        // format.
        assertFalse(ServiceUtils.matchesServiceFormat("io.Foo/bar"));

        final StringLineReplaceHandler handler = new StringLineReplaceHandler();
        // The reference in the third argument is rewritten to the new service when it equals the
        // old one, with or without the prefix, and an unrelated old service gives empty.
        assertEquals(Optional.of("core:io.Baz/bar"),
                ServiceUtils.replace("core:io.Foo/bar", "core:io.Baz/bar", "core:io.Foo/bar", handler));
        assertEquals(Optional.of("io.Baz/bar"),
                ServiceUtils.replace("io.Foo/bar", "io.Baz/bar", "io.Foo/bar", handler));
        assertEquals(Optional.empty(), ServiceUtils.replace("io.Qux/bar", "io.Baz/bar", "io.Foo/bar", handler));
    }
}
