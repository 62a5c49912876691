/*
 * String token that records whether matching should respect letter case.
 */
package io.toro.martini.ide;

public class TextToken extends ValueToken<String> {
    private final boolean caseSensitive;

    /**
     * Package-private constructor, so tokens are built within this package.
     */
    TextToken(String value, boolean caseSensitive) {
        super(value);
        this.caseSensitive = caseSensitive;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    @Override
    public String toString() {
        return "Text[" + value() + ']';
    }
}
