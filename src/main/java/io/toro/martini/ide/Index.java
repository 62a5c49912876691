/*
 * Something indexed that carries a timestamp, used to compare entries.
 */
package io.toro.martini.ide;

public interface Index {
    long timestamp();
}
