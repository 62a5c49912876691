package io.toro.martini.ide;

import java.util.Objects;

/**
 * Holds one replacement value with its class. A Source equals another only when both type and
 * value are equal, so sets of sources drop repeated entries.
 */
final class Source<T> {

    private final Class<T> type;
    private final T needle;
    
    private Source(final T needle, final Class<T> type) {
        // Both fields are required; a null fails at creation rather than later in equals or in a
        // writer.
        this.needle = Objects.requireNonNull(needle, "needle is null");
        this.type = Objects.requireNonNull(type, "type is null");
    }
    
    public static <T> Source<T> create(final T needle, final Class<T> type) {
        return new Source<>(needle, type);
    }
    
    public T needle() {
        return needle;
    }
    
    public Class<T> type() {
        return type;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Source)) return false;
        Source<?> source = (Source<?>) o;
        return Objects.equals(type, source.type) && Objects.equals(needle, source.needle);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, needle);
    }
}
