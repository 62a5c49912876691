/*
 * Sends searches and replacements of text tokens within a single line to one of two string
 * handlers, chosen by the token's case sensitivity. Tokens of any other kind yield no usages and
 * no replacement.
 */
package io.toro.martini.ide;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;

public final class TextLineRefactoringHandler implements RefactoringHandler<Token<?>, Line, Line> {
    /**
     * Both handlers are created once and shared by every call.
     */
    private final StringLineRefactoringHandler caseSensitiveHandler = new StringLineRefactoringHandler(true);
    private final StringLineRefactoringHandler caseInsensitiveHandler = new StringLineRefactoringHandler(false);

    @Override
    public Set<Usage> find(Token<?> needle, Line haystack) {
        // Non-text tokens are ignored quietly instead of raising an error.
        if (!(needle instanceof TextToken)) {
            return Collections.emptySet();
        }
        TextToken token = (TextToken) needle;
        return token.isCaseSensitive()
                ? caseSensitiveHandler.find(token.value(), haystack)
                : caseInsensitiveHandler.find(token.value(), haystack);
    }

    @Override
    public Optional<Line> replace(Token<?> old, Token<?> with, Line haystack) {
        if (!(old instanceof TextToken)) {
            return Optional.empty();
        }
        TextToken left = (TextToken) old;
        // A null replacement token acts as deletion, with the empty string put in its place. A
        // replacement value that is not a String fails this cast.
        String right = with == null ? "" : (String) with.value();
        return left.isCaseSensitive()
                ? caseSensitiveHandler.replace(left.value(), right, haystack)
                : caseInsensitiveHandler.replace(left.value(), right, haystack);
    }
}
