/*
 * Combines the registered usage filters with logical AND. The returned predicate passes a usage
 * only if every registered filter's predicate accepts it; with no filters registered, it accepts
 * everything.
 */
package io.toro.martini.ide;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class CompositeUsageFilterFunction<T> implements UsageFilterFunction<T> {

  private final List<UsageFilterFunction<T>> filterFunctions = new ArrayList<>();

  public void register(UsageFilterFunction<T> filterFunction) {
    filterFunctions.add(filterFunction);
  }

  @Override
  public Predicate<? super Usage> create(final T haystack) {
    return usage -> {
      for (UsageFilterFunction<T> filterFunction : filterFunctions) {
        // Each filter's predicate is built anew for every tested usage, and the loop stops at the
        // first rejection.
        if (!filterFunction.create(haystack).test(usage)) {
          return false;
        }
      }
      return true;
    };
  }
}
