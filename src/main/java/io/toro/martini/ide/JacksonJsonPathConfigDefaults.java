/*
 * Supplies JsonPath's configuration defaults backed by Jackson. Each instance creates one JSON
 * provider and one mapping provider and hands the same ones back on every call, while the option
 * set is always empty.
 */
package io.toro.martini.ide;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.Option;
import com.jayway.jsonpath.spi.json.JacksonJsonProvider;
import com.jayway.jsonpath.spi.json.JsonProvider;
import com.jayway.jsonpath.spi.mapper.JacksonMappingProvider;
import com.jayway.jsonpath.spi.mapper.MappingProvider;

import java.util.EnumSet;
import java.util.Set;

/**
 * JsonPath defaults backed by Jackson
 *
 */
final class JacksonJsonPathConfigDefaults implements Configuration.Defaults {

    private final JsonProvider jsonProvider = new JacksonJsonProvider();
    private final MappingProvider mappingProvider = new JacksonMappingProvider();

    @Override
    public JsonProvider jsonProvider() {
        return jsonProvider;
    }

    @Override
    public Set<Option> options() {
        // Returns a new empty set on each call, so a caller that adds options changes only its own
        // copy.
        return EnumSet.noneOf(Option.class);
    }

    @Override
    public MappingProvider mappingProvider() {
        return mappingProvider;
    }
}
