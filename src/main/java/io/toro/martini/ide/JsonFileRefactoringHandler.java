/*
 * Rewrites needles inside a JSON file at the JSON paths recorded as usages. find delegates to the
 * given usage handler. doReplace parses the file once, compiles each usage location as a JSON
 * path, and offers the resulting haystack to the replace handlers in order until one returns a
 * result. The results become the sources of one cursor for the file, and no cursor is returned
 * when nothing was replaced.
 */
package io.toro.martini.ide;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class JsonFileRefactoringHandler<N>
        extends FileRefactoringHandler<N> {

    private final UsageHandler<N, Path> usageHandler;
    private final List<ReplaceHandler<N, JsonHaystack, JsonHaystack>>
            replaceHandlers;

    public JsonFileRefactoringHandler(UsageHandler<N, Path> usageHandler,
                                      List<ReplaceHandler<N, JsonHaystack, JsonHaystack>> replaceHandlers) {
        this.usageHandler = Objects.requireNonNull(usageHandler, "null usage handler");
        this.replaceHandlers = Objects.requireNonNull(replaceHandlers, "null replace handler");
        // setDefaults changes the JsonPath defaults for the whole JVM, not just for this handler,
        // so each construction resets them to these Jackson-based defaults.
        Configuration.setDefaults(new JacksonJsonPathConfigDefaults());
    }

    @Override
    Optional<Cursor<Path>> doReplace(N oldNeedle,
                                     N newNeedle,
                                     Path haystack,
                                     Set<Usage> usages) throws Exception {
        try (InputStream src = Files.newInputStream(haystack)) {
            // The file is parsed once and every haystack built below shares this context, so
            // changes made for an earlier usage are visible to later ones.
            DocumentContext context = JsonPath.parse(src);
            Set<Source<JsonHaystack>> sources = new LinkedHashSet<>();
            for (Usage usage : usages) {
                // A malformed location makes compile throw, and that exception propagates out of
                // doReplace.
                JsonPath jsonPath = JsonPath.compile(usage.location());
                JsonHaystack jsonHaystack = JsonHaystack.create(jsonPath, context);
                for (ReplaceHandler<N, JsonHaystack, JsonHaystack> replaceHandler : replaceHandlers) {
                    Optional<JsonHaystack> result = replaceHandler
                            .replace(oldNeedle, newNeedle, jsonHaystack);
                    if (result.isPresent()) {
                        sources.add(Source.create(result.get(), JsonHaystack.class));
                        // Only the first handler that returns a result is used for a given usage.
                        break;
                    }
                }
            }
            if (!sources.isEmpty()) {
                return Optional.of(Cursor.create(haystack, sources));
            }
        }
        return Optional.empty();
    }

    @Override
    public Set<Usage> find(N needle, Path haystack) {
        return usageHandler.find(needle, haystack);
    }
}
