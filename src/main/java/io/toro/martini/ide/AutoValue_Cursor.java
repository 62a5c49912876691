/*
 * Immutable value holder for a Cursor, built from a haystack, a type and a set of sources. The
 * constructor rejects a null value for any of the three with a NullPointerException. Equality,
 * hashing and the string form all use exactly those three fields.
 */
package io.toro.martini.ide;

import java.util.Set;

final class AutoValue_Cursor<H> extends Cursor<H> {

  private final H haystack;
  private final Class<?> type;
  private final Set<? extends Source<?>> sources;

  AutoValue_Cursor(
      H haystack,
      Class<?> type,
      Set<? extends Source<?>> sources) {
    if (haystack == null) {
      throw new NullPointerException("Null haystack");
    }
    this.haystack = haystack;
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (sources == null) {
      throw new NullPointerException("Null sources");
    }
    this.sources = sources;
  }

  @Override
  public H haystack() {
    return haystack;
  }

  @Override
  public Class<?> type() {
    return type;
  }

  @Override
  public Set<? extends Source<?>> sources() {
    return sources;
  }

  @Override
  public String toString() {
    return "Cursor{"
        + "haystack=" + haystack + ", "
        + "type=" + type + ", "
        + "sources=" + sources
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the accessors against any Cursor, not only this class. Because generic
    // parameters are erased, a Cursor with a different haystack type can still be equal.
    if (o instanceof Cursor) {
      Cursor<?> that = (Cursor<?>) o;
      return haystack.equals(that.haystack())
          && type.equals(that.type())
          && sources.equals(that.sources());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Fields are folded in a fixed order: start at 1, then for each field multiply by 1000003 and
    // XOR in that field's hash, so changing the field order changes the result.
    int h = 1;
    h *= 1000003;
    h ^= haystack.hashCode();
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    h ^= sources.hashCode();
    return h;
  }

  private static final long serialVersionUID = 8880818820265580577L;
}
