package io.toro.martini.ide;

import com.google.common.base.Converter;

/**
 * A converter that converts a string to the same string
 * 
 */
public final class StringIdentityConverter extends Converter<String, String> {

    @Override
    protected String doForward(String string) {
        // Guava's Converter handles null, so both directions only see non-null values.
        return string;
    }

    @Override
    protected String doBackward(String string) {
        return string;
    }
}
