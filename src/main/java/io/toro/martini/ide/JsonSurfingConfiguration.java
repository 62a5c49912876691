/*
 * Abstract value type pairing a haystack with a SurfingConfiguration builder; create builds
 * instances through the concrete subclass, which throws NullPointerException on either null
 * argument.
 */
package io.toro.martini.ide;

import org.jsfr.json.SurfingConfiguration;

public abstract class JsonSurfingConfiguration<T> {

  public abstract T haystack();

  public abstract SurfingConfiguration.Builder builder();

  public static <T> JsonSurfingConfiguration<T> create(
      T haystack,
      SurfingConfiguration.Builder builder) {
    return new AutoValue_JsonSurfingConfiguration<>(haystack, builder);
  }

}
