/*
 * Dispatches a usage to the first registered function, in registration order, whose supports check
 * accepts it. supports is true when any registered function accepts the usage.
 */
package io.toro.martini.ide;

import java.util.ArrayList;
import java.util.List;

public final class CompositeUsageFunction implements UsageFunction<String> {

  private final List<UsageFunction<String>> functions = new ArrayList<>();

  public void register(UsageFunction<String> function) {
    functions.add(function);
  }

  @Override
  public boolean supports(Usage usage) {
    return functions.stream().anyMatch(function -> function.supports(usage));
  }

  @Override
  public Usage apply(String needle, Usage usage) {

    // supply given usage to the first function that supports it
    for (UsageFunction<String> function : functions) {
      if (function.supports(usage)) {
        return function.apply(needle, usage);
      }
    }
    // If no function supports the usage, the result is null rather than the usage unchanged.
    return null;
  }
}
