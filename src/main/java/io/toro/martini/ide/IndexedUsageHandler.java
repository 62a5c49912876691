/*
 * Finds usages of a needle by looking it up in a usage index repository. Only the entries that a
 * caller-supplied matcher accepts for the given haystack are kept, so the needle selects the
 * entries and the matcher decides which of them belong to the haystack.
 */
package io.toro.martini.ide;

import java.util.Objects;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

public final class IndexedUsageHandler<N, H> implements UsageHandler<N, H> {

    private final UsageIndexRepository<N> usageIndexRepository;
    private final BiPredicate<Usage, H> matcher;

    public IndexedUsageHandler(UsageIndexRepository<N> usageIndexRepository,
                               BiPredicate<Usage, H> matcher) {
        this.usageIndexRepository =
                Objects.requireNonNull(usageIndexRepository, "null repository");
        this.matcher = Objects.requireNonNull(matcher, "null matcher");
    }

    @Override
    public Set<Usage> find(N needle, H haystack) {
        // Entries are unwrapped before matching, and the resulting set has no defined order.
        return usageIndexRepository.find(needle).stream()
                .map(u -> u.usage)
                .filter(u -> matcher.test(u, haystack))
                .collect(Collectors.toSet());
    }
}
