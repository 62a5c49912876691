package io.toro.martini.ide;

import java.util.Objects;

/**
 * A token that holds a non-null value, typed by the value's class
 *
 */
public abstract class ValueToken<T> implements Token<T> {

    private final T value;

    protected ValueToken(final T value) {
        this.value = Objects.requireNonNull(value, "null value");
    }

    @Override
    public T value() {
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<T> type() {
        return (Class<T>) value.getClass();
    }
}
