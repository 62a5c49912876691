/*
 * Immutable Usage record holding a type, a location, an optional range and a set of nested child
 * usages. Only the range may be null; a null type, location or usages set throws
 * NullPointerException. Equality, hashing and toString cover all four fields, and children are
 * compared as a Set, so their insertion order does not matter.
 */
package io.toro.martini.ide;

import java.util.Set;

import javax.annotation.Nullable;

final class AutoValue_Usage extends Usage {

  private final Class<?> type;
  private final String location;
  private final Range range;
  private final Set<Usage> usages;

  AutoValue_Usage(
      Class<?> type,
      String location,
      @Nullable Range range,
      Set<Usage> usages) {
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (location == null) {
      throw new NullPointerException("Null location");
    }
    this.location = location;
    // No null check here: an absent range stays null, and equals and hashCode treat null as its
    // own value.
    this.range = range;
    if (usages == null) {
      throw new NullPointerException("Null usages");
    }
    this.usages = usages;
  }

  @Override
  public Class<?> type() {
    return type;
  }

  @Override
  public String location() {
    return location;
  }

  @Override
  @Nullable
  public Range range() {
    return range;
  }

  @Override
  public Set<Usage> usages() {
    return usages;
  }

  @Override
  public String toString() {
    return "Usage{"
        + "type=" + type + ", "
        + "location=" + location + ", "
        + "range=" + range + ", "
        + "usages=" + usages
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Usage) {
      Usage that = (Usage) o;
      // The range is compared null-safely: two null ranges match, while a null range never matches
      // a non-null one.
      return type.equals(that.type())
          && location.equals(that.location())
          && (range == null ? that.range() == null : range.equals(that.range()))
          && usages.equals(that.usages());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    h ^= location.hashCode();
    h *= 1000003;
    // A null range contributes 0, which keeps the hash consistent with equals for usages that have
    // no range.
    h ^= range == null ? 0 : range.hashCode();
    h *= 1000003;
    h ^= usages.hashCode();
    return h;
  }

  private static final long serialVersionUID = 2289993544670584817L;
}
