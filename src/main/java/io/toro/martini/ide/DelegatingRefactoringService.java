/*
 * Forwards every RefactoringService call unchanged to one wrapped service, including each index
 * and replace overload and close. A subclass can override just the calls it wants to change, and
 * the rest keep the delegate's behaviour. The delegate is fixed at construction and must not be
 * null.
 */
package io.toro.martini.ide;

import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class DelegatingRefactoringService implements RefactoringService {

  private final RefactoringService delegate;

  public DelegatingRefactoringService(RefactoringService delegate) {
    this.delegate = Objects.requireNonNull(delegate, "null delegate");
  }

  @Override
  public void index() {
    delegate.index();
  }

  @Override
  public void index(Runnable onFinish) {
    delegate.index(onFinish);
  }

  @Override
  public void index(Object object) {
    delegate.index(object);
  }

  @NotNull
  @Override
  public Set<Usage> find(Token<?> token) {
    return delegate.find(token);
  }

  @Override
  public <T> void replace(Token<T> from, @Nullable Token<T> to) {
    // Forwards the two-argument form directly instead of routing it through the three-argument
    // one, so the delegate's own handling of the shorter overload is kept.
    delegate.replace(from, to);
  }

  @Override
  public <T> void replace(Token<T> from, @Nullable Token<T> to, Consumer<Object> callback) {
    delegate.replace(from, to, callback);
  }

  @Override
  public <T> void delete(Token<T> token) {
    delegate.delete(token);
  }

  @Override
  public void close() throws Exception {
    delegate.close();
  }
}
