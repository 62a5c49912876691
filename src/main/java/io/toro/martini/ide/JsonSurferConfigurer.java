/*
 * Lets a caller add its bindings to a JsonSurfer configuration before a document is surfed.
 */
package io.toro.martini.ide;

import org.jsfr.json.SurfingConfiguration;

@FunctionalInterface
public interface JsonSurferConfigurer {
    void configure(SurfingConfiguration.Builder builder);
}
