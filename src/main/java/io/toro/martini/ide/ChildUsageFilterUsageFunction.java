/*
 * Filters a usage tree. For a usage with children, it applies the wrapped function to each child,
 * keeps the non-null results, and rebuilds the usage from its type, its location and only those
 * children.
 */
package io.toro.martini.ide;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public final class ChildUsageFilterUsageFunction implements UsageFunction<String> {

  private final UsageFunction<String> function;

  public ChildUsageFilterUsageFunction(UsageFunction<String> function) {
    this.function = Objects.requireNonNull(function, "function is null");
  }

  @Override
  public boolean supports(Usage usage) {
    return !usage.usages().isEmpty();
  }

  @Override
  public Usage apply(String needle, Usage usage) {
    // A leaf usage with no children is returned as is, without being passed to the wrapped
    // function.
    if (!supports(usage)) {
      return usage;
    }

    Set<Usage> filteredUsages = usage.usages()
        .stream()
        .map(childUsage -> function.apply(needle, childUsage))
        .filter(Objects::nonNull)
        .collect(Collectors.toSet());

    // When every child is filtered out, null tells the caller to drop the parent, in the same way
    // nulls from the wrapped function are dropped above.
    if (!filteredUsages.isEmpty()) {
      return Usage.create(usage.type(), usage.location(), filteredUsages);
    }

    return null;
  }
}
