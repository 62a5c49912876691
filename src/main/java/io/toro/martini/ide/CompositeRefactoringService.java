/*
 * Fans refactoring operations out to a list of registered services. Indexing, finding, replacing
 * and deleting each run on every service in registration order. Find merges all results into one
 * insertion-ordered set. Close tries every service and logs failures instead of stopping at the
 * first one.
 */
package io.toro.martini.ide;

import com.google.common.base.Preconditions;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompositeRefactoringService extends IndexedRefactoringService {

  private final Logger logger = LoggerFactory.getLogger(getClass());

  /**
   * A LinkedList keeps registration order. That order sets the order of the index, replace, delete
   * and close calls and the iteration order of merged find results.
   */
  private final List<RefactoringService> services = new LinkedList<>();

  public void add(RefactoringService service) {
    Preconditions.checkArgument(service != null, "null service");

    services.add(service);
  }

  public void remove(RefactoringService service) {
    // Removal matches by equals and removes only the first matching entry if a service was added
    // twice.
    services.remove(service);
  }

  @Override
  protected void doIndex() {
    logger.debug("Performing indexing on '{}' services", services.size());

    for (RefactoringService value : services) {
      // Each service gets a completion callback that only logs. This loop does not wait on those
      // callbacks itself.
      value.index(() -> logger.debug("{} - index complete", value));
    }

    logger.debug("Finished indexing on '{}' services", services.size());
  }

  /**
   * Note: exceptions encountered in any of the services will be silently ignored. The result is a
   * combined set of usages from all services.
   */
  @Override
  public Set<Usage> doFind(Token<?> token) {
    Set<Usage> results = new LinkedHashSet<>();

    for (RefactoringService service : services) {
      try {
        results.addAll(service.find(token));
      } catch (Exception ignored) {
      }
    }

    return results;
  }

  @Override
  public <T> void doReplace(Token<T> from, Token<T> to, Consumer<Object> callback) {
    for (RefactoringService service : services) {
      // Unlike doFind, an exception from one service here ends the loop, and the remaining
      // services are not called.
      service.replace(from, to, callback);
    }
  }

  @Override
  protected <T> void doDelete(Token<T> token) {
    for (RefactoringService service : services) {
      service.delete(token);
    }
  }

  @Override
  public void close() throws Exception {
    // Each close is wrapped on its own, so one failing service still lets the rest be closed.
    for (RefactoringService service : services) {
      try {
        service.close();
      } catch (Exception e) {
        logger.error("Service '{}' failed to close due to exception", service, e);
      }
    }
  }
}
