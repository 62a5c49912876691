/*
 * Serializable value naming a haystack, the set of sources found in it, and a type taken from
 * those sources. The create factory builds one and refuses an empty source set.
 */
package io.toro.martini.ide;

import com.google.auto.value.AutoValue;

import java.io.Serializable;
import java.util.Set;

@AutoValue
public abstract class Cursor<H> implements Serializable {

  private static final long serialVersionUID = 8880818820265580577L;

  public abstract H haystack();

  public abstract Class<?> type();

  public abstract Set<? extends Source<?>> sources();

  @SuppressWarnings("unchecked")
  public static <H> Cursor<H> create(final H haystack, final Set<? extends Source<?>> sources) {
    // Emptiness is checked first so that findFirst below always yields a source. The later
    // orElseThrow then fires only when that source reports a null type.
    if (sources.isEmpty()) {
      throw new IllegalArgumentException("Sources is empty");
    }

    // TODO: Check if there's a way to validate all sources have the same type token
    final Class<?> typeClass =
        sources
            .stream()
            .findFirst()
            .map(Source::type)
            .orElseThrow(() -> new IllegalArgumentException("Type class of source is null"));

    return new AutoValue_Cursor<H>(haystack, typeClass, sources);
  }

  @SuppressWarnings("unchecked")
  static <H, T> Set<Source<T>> getSources(final Cursor<H> cursor) {
    // Casts through Set<?> so the caller can choose T. The cast is not checked at runtime, so the
    // caller must know the sources' real type.
    return (Set<Source<T>>) (Set<?>) cursor.sources();
  }
}
