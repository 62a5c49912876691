/*
 * Tests how usage functions and filters combine. A composite function hands each usage to the
 * first registered function that supports it, and a composite filter accepts only when every
 * registered filter does. Nested set tokens flatten to their leaf tokens.
 */
package io.toro.martini.ide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;

import org.junit.jupiter.api.Test;

class UsageFunctionTest {

    /**
     * Supports every usage, and keeps a usage only if its location contains the needle, otherwise
     * it returns null.
     */
    private static final UsageFunction<String> MENTIONS = new UsageFunction<String>() {
        @Override
        public boolean supports(final Usage usage) {
            return true;
        }

        @Override
        public Usage apply(final String needle, final Usage usage) {
            return usage.location().contains(needle) ? usage : null;
        }
    };

    private final Usage child = Usage.create(String.class, "call a.B", Range.create(1, 5, 8));
    /**
     * A file-level usage whose only child is a line usage.
     */
    private final Usage parent = Usage.create(Path.class, "web/Page.gloop", Set.of(child));

    @Test
    void compositeUsageFunctionAppliesTheFirstFunctionThatSupportsTheUsage() {
        final CompositeUsageFunction composite = new CompositeUsageFunction();
        composite.register(new ChildUsageFilterUsageFunction(MENTIONS));
        composite.register(IdentityUsageFunction.INSTANCE);

        // The child comes back as the same instance even though MENTIONS would reject it for x.Y.
        assertSame(child, composite.apply("x.Y", child));
        // The parent is kept with a.B because its child mentions a.B, and with x.Y no child
        // passes, so the result is null.
        assertEquals(parent, composite.apply("a.B", parent));
        assertNull(composite.apply("x.Y", parent));
    }

    @Test
    void compositeFilterPassesAUsageOnlyIfEveryFilterDoes() {
        final CompositeUsageFilterFunction<String> filter = new CompositeUsageFilterFunction<>();
        // Each registered function builds a predicate from the argument given to create.
        filter.register(prefix -> usage -> usage.location().startsWith(prefix));
        filter.register(prefix -> usage -> usage.range() != null);

        assertTrue(filter.create("call").test(child));
        assertFalse(filter.create("web").test(child));
        // The parent's location starts with web, so the rejection here comes from the range check.
        assertFalse(filter.create("web").test(parent));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    void flattensNestedSetTokens() {
        final Token<Path> a = PathToken.of(Paths.get("a"));
        final Token<Path> b = PathToken.of(Paths.get("b"));
        // The raw Token cast lets one set token sit inside another.
        final Token nested = new SetToken<>(Set.of(a, (Token) new SetToken<>(Set.of(b))));
        assertEquals(Set.of(a, b), SetToken.flattenToken(nested));
    }
}
