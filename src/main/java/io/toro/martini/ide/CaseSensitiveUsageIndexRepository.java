/*
 * Adapts a String-keyed usage index repository to Path keys by converting each path with toString
 * before save, find or delete. Paths are passed in their text form, with no normalization here.
 */
package io.toro.martini.ide;

import java.nio.file.Path;
import java.util.Objects;
import java.util.Set;

public final class CaseSensitiveUsageIndexRepository implements UsageIndexRepository<Path> {

  private final UsageIndexRepository<String> repository;

  public CaseSensitiveUsageIndexRepository(UsageIndexRepository<String> repository) {
    this.repository = Objects.requireNonNull(repository, "repository is null");
  }

  @Override
  public void save(Path needle, UsageIndex usageIndex) {
    repository.save(needle.toString(), usageIndex);
  }

  @Override
  public Set<UsageIndex> find(Path needle) {
    return repository.find(needle.toString());
  }

  @Override
  public void delete(Path needle) {
    repository.delete(needle.toString());
  }
}
