/*
 * Scans one haystack and records what it finds in an index.
 */
package io.toro.martini.ide;

@FunctionalInterface
public interface IndexHandler<H> {
    void index(H haystack);
}
