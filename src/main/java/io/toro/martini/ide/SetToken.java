/*
 * Groups tokens into one token. flattenToken expands nested groups into their plain tokens, and
 * nextToken wraps advancing an iterator in an Optional.
 */
package io.toro.martini.ide;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Stack;

/**
 * A token that wraps multiple tokens
 * 
 */
public class SetToken<T> implements Token<Set<Token<T>>> {

    private final Set<Token<T>> tokens;
    
    public SetToken(final Set<Token<T>> tokens) {
        this.tokens = Objects.requireNonNull(tokens, "tokens is null");
    }
    
    @Override
    public Set<Token<T>> value() {
        // Returns the held set itself, so changes made through it show in this token.
        return tokens;
    }

    @Override
    public Class<Set<Token<T>>> type() {
        // The runtime class of the set, such as LinkedHashSet, not a fixed Set type.
        return (Class<Set<Token<T>>>) tokens.getClass();
    }
    
    public static <T> Set<Token<T>> flattenToken(final Token<T> token) {
        // Works depth-first with a stack, so leaves come out in reverse set order: a group holding
        // a then b flattens to b, a. A token that is not a group gives a set holding only itself.
        final Set<Token<T>> flattenedTokens = new LinkedHashSet<>();
        final Stack<Token<T>> tokenStack = new Stack<>();
        tokenStack.add(token);
        while(!tokenStack.isEmpty()) {
            final Token<T> currentToken = tokenStack.pop();
            if (currentToken instanceof SetToken) {
                final SetToken<T> tokens = (SetToken<T>) currentToken;
                tokenStack.addAll(tokens.value());
            } else {
                 flattenedTokens.add(currentToken);
            }
        }
        return flattenedTokens;
    }
    
    public static <T> Optional<Token<T>> nextToken(final Iterator<Token<T>> iter) {
        if (iter.hasNext()) {
            return Optional.of(iter.next());
        }
        return Optional.empty();
    }

}
