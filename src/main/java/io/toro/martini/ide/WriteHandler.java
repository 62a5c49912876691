package io.toro.martini.ide;

/**
 * Writes to a haystack of type H as described by a Cursor, after a support check on that cursor.
 */
public interface WriteHandler<H> {
    /**
     * Checks if this write handler supports the write operation of the supplied cursor.
     *
     * @param cursor a cursor specifying write handling conditions
     * @return {@code true} if this handler can write; {@code false} otherwise
     */
    boolean supports(Cursor<H> cursor);

    /**
     * Write content to a haystack.
     *
     * @param cursor a cursor containing information of the content to be added or removed
     */
    void write(Cursor<H> cursor);
}
