/*
 * A usage function that accepts every usage and returns it unchanged.
 */
package io.toro.martini.ide;

public enum IdentityUsageFunction implements UsageFunction<String> {
    INSTANCE;

    @Override
    public boolean supports(Usage usage) {
        return true;
    }

    @Override
    public Usage apply(String needle, Usage usage) {
        return usage;
    }
}
