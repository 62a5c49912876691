package io.toro.martini.ide;

import org.jetbrains.annotations.NotNull;

/**
 * Attempts to delete occurrences of the needle.
 *
 * @param <N> needle handled by this function
 */
@FunctionalInterface
public interface DeleteHandler<N> {

  /**
   * Deletes occurrences of the needle.
   *
   * @param oldNeedle single unit of search handled by this function
   */
  void delete(@NotNull N oldNeedle);
}
