/*
 * Indexes JSON content by streaming it through JsonSurfer. For each haystack, the configurer whose
 * predicate matches sets up the bindings, the subclass supplies the input stream, and a binding on
 * the root path runs every completion callback with the haystack and the parsing context.
 * Configurers and callbacks must be registered beforehand, and each kind is kept in registration
 * order.
 */
package io.toro.martini.ide;

import com.fasterxml.jackson.core.JsonFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.jsfr.json.JacksonParser;
import org.jsfr.json.JsonSurfer;
import org.jsfr.json.ParsingContext;
import org.jsfr.json.SurfingConfiguration;
import org.jsfr.json.provider.JacksonProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class JsonSurferIndexHandler<H> implements IndexHandler<H> {

    private static final Logger logger =
            LoggerFactory.getLogger(JsonSurferIndexHandler.class);
    private final JsonFactory jsonFactory;
    /**
     * Registering a predicate equal to an existing key replaces that key's configurer but keeps
     * the key's original position.
     */
    private final Map<Predicate<H>, JsonSurferConfigurer> configurers;
    private List<BiConsumer<H, ParsingContext>> completionCallbacks;

    public JsonSurferIndexHandler() {
        this(new JsonFactory());
    }

    public JsonSurferIndexHandler(JsonFactory jsonFactory) {
        this.jsonFactory =
                Objects.requireNonNull(jsonFactory, "jsonFactory is null");
        this.configurers = new LinkedHashMap<>();
        completionCallbacks = new LinkedList<>();
    }

    public void register(BiConsumer<H, ParsingContext> callback) {
        completionCallbacks.add(callback);
    }

    public void register(Predicate<H> predicate, JsonSurferConfigurer configurer) {
        configurers.put(predicate, configurer);
    }

    @Override
    public void index(H haystack) {
        if (configurers.isEmpty()) {
            if (logger.isWarnEnabled()) {
                logger.warn("No configurers registered, so indexing is skipped for '{}'", haystack);
            }
            return;
        }
        JsonSurferConfigurer configurer = null;
        // The loop doesn't stop at the first match, so when several predicates accept the
        // haystack, the last one registered wins.
        for (Map.Entry<Predicate<H>, JsonSurferConfigurer> entry : configurers.entrySet()) {
            if (!entry.getKey().test(haystack)) continue;
            configurer = entry.getValue();
        }
        if (configurer == null) return;
        try (InputStream src = open(haystack)) {
            // open may return null to signal that the haystack can't be read, in which case
            // nothing is surfed.
            if (src == null) return;
            // A new surfer and builder are created for each call, so bindings for one haystack
            // never carry over to the next.
            JsonSurfer surfer = new JsonSurfer(new JacksonParser(jsonFactory),
                    JacksonProvider.INSTANCE);
            SurfingConfiguration.Builder config = surfer.configBuilder();
            configurer.configure(config);
            // Bound after the configurer has run; "$" is the document root, and each completion
            // callback receives this haystack together with the parsing context.
            config.bind("$", (v, c) -> completionCallbacks
                    .forEach(cb -> cb.accept(haystack, c)));
            surfer.surf(src, config.build());
        } catch (IOException e) {
            if (logger.isWarnEnabled()) {
                logger.warn("Could not index '{}' due to exception: {}",
                        haystack, e.getMessage());
            }
        }
    }

    abstract InputStream open(H haystack) throws IOException;
}
