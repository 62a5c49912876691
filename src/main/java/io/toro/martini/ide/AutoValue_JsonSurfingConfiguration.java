/*
 * Immutable holder pairing a haystack object with a JsonSurfer SurfingConfiguration builder; the
 * constructor rejects null for either, so equals, hashCode and toString can use both fields
 * without null checks.
 */
package io.toro.martini.ide;

import org.jsfr.json.SurfingConfiguration;

final class AutoValue_JsonSurfingConfiguration<T> extends JsonSurfingConfiguration<T> {

  private final T haystack;

  private final SurfingConfiguration.Builder builder;

  AutoValue_JsonSurfingConfiguration(
      T haystack,
      SurfingConfiguration.Builder builder) {
    if (haystack == null) {
      throw new NullPointerException("Null haystack");
    }
    this.haystack = haystack;
    if (builder == null) {
      throw new NullPointerException("Null builder");
    }
    this.builder = builder;
  }

  @Override
  public T haystack() {
    return haystack;
  }

  @Override
  public SurfingConfiguration.Builder builder() {
    return builder;
  }

  @Override
  public String toString() {
    return "JsonSurfingConfiguration{"
        + "haystack=" + haystack + ", "
        + "builder=" + builder
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any JsonSurfingConfiguration, not only this class, and reads the other side through
    // its accessors, so instances with equal haystack and builder compare equal.
    if (o instanceof JsonSurfingConfiguration) {
      JsonSurfingConfiguration<?> that = (JsonSurfingConfiguration<?>) o;
      return (this.haystack.equals(that.haystack()))
           && (this.builder.equals(that.builder()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and folds in each field by multiplying by 1000003 and then XORing its hash, so
    // swapping the field values changes the result.
    int h = 1;
    h *= 1000003;
    h ^= haystack.hashCode();
    h *= 1000003;
    h ^= builder.hashCode();
    return h;
  }

}
