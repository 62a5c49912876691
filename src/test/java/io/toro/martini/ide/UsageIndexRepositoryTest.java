/*
 * Tests the usage index repositories. It covers the in-memory store behind a case-sensitive path
 * adapter, and the disk store's rules for keeping the newest index of a location, skipping keys,
 * dropping stale entries and deleting. The disk store writes into the test's temporary directory
 * and is closed by try-with-resources.
 */
package io.toro.martini.ide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UsageIndexRepositoryTest {

    @TempDir
    Path dir;

    /**
     * Builds an index stamped with the given time for a file-level usage with one line usage.
     * Equal arguments give equal indexes, which the set comparisons rely on.
     */
    private static UsageIndex index(final long timestamp, final Path location) {
        return UsageIndex.create(timestamp,
                Usage.create(Path.class, location.toString(), Set.of(
                        Usage.create(String.class, "call app.Hello", Range.create(1, 5, 14)))));
    }

    @Test
    void inMemoryRepositoryKeysPathsByTheirCaseSensitiveName() {
        final InMemoryUsageIndexRepository<String> strings = new InMemoryUsageIndexRepository<>();
        final CaseSensitiveUsageIndexRepository paths = new CaseSensitiveUsageIndexRepository(strings);
        final UsageIndex index = index(1L, dir.resolve("web/Page.gloop"));

        paths.save(Paths.get("app/Hello.gloop"), index);
        assertEquals(Set.of(index), strings.find("app/Hello.gloop"));
        assertEquals(Set.of(index), paths.find(Paths.get("app/Hello.gloop")));
        // Keys differ by case, so a lowercase hello finds nothing.
        assertTrue(paths.find(Paths.get("app/hello.gloop")).isEmpty());

        // Deleting through the adapter removes the entry from the underlying string store.
        paths.delete(Paths.get("app/Hello.gloop"));
        assertTrue(strings.find("app/Hello.gloop").isEmpty());
    }

    @Test
    void diskRepositoryKeepsTheNewestFreshIndexOfALocation() throws Exception {
        final Path page = Files.writeString(dir.resolve("Page.gloop"), "call app.Hello\n");
        final long modified = Files.getLastModifiedTime(page).toMillis();
        try (DiskUsageIndexRepository<String> repository =
                     new DiskUsageIndexRepository<>(dir, new StringIdentityConverter())) {
            repository.save("app.Hello", index(modified, page));
            // An older timestamp for the same location does not replace the stored index, but a
            // newer one does.
            repository.save("app.Hello", index(modified - 10, page));
            assertEquals(Set.of(index(modified, page)), repository.find("app.Hello"));
            repository.save("app.Hello", index(modified + 10, page));
            assertEquals(Set.of(index(modified + 10, page)), repository.find("app.Hello"));

            // Keys that the skip predicate accepts are not stored.
            repository.setSkipPredicate("lib.Skipped"::equals);
            repository.save("lib.Skipped", index(modified, page));
            assertTrue(repository.find("lib.Skipped").isEmpty());

            repository.setStalenessPredicate(new StaleFileUsagePredicate());
            // The stored index is stamped modified + 10 and the file now reads modified + 1000, so
            // the staleness predicate drops it from find.
            Files.setLastModifiedTime(page, FileTime.fromMillis(modified + 1000));
            assertTrue(repository.find("app.Hello").isEmpty());

            // This index carries the new modification time, so it is not stale, and only the
            // delete makes it disappear.
            repository.save("lib.Hi", index(modified + 1000, page));
            repository.delete("lib.Hi");
            assertTrue(repository.find("lib.Hi").isEmpty());
        }
    }
}
