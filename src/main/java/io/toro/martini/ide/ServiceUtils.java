/*
 * Checks and rewrites service references of the form prefix:name/rest. The part before the first
 * colon is the prefix, and slashes split the rest into segments. replace strips the prefix, runs
 * the given line replace handler on each segment with the old and new service names, then rejoins
 * the segments.
 */
package io.toro.martini.ide;

import com.google.common.annotations.VisibleForTesting;

import java.util.Arrays;
import java.util.Optional;
import java.util.regex.Pattern;

public final class ServiceUtils {
    
    private ServiceUtils() {
        // Blocks creation even through reflection; the class holds only static helpers.
        throw new AssertionError("No can do");
    }

    /**
     * Accepts text such as "a.b:c.D/run(x, y)": word characters and dots, a colon, more of those,
     * a slash, then those plus spaces, parentheses and commas.
     */
    private static final Pattern SERVICE_FORMAT = 
        Pattern.compile("[\\w\\d.]+:[\\w\\d.]+/[\\w\\d.\\s(),]+");
    
    public static boolean matchesServiceFormat(final String service) {
        return SERVICE_FORMAT.matcher(service).matches();
    }

    public static Optional<String> replace(final String oldNeedle, final String newNeedle, 
        final String service, final ReplaceHandler<String, Line, Line> refactoringHandler) {
        final StringBuilder sb = new StringBuilder();
        String updatedService = service;
        // The service being rewritten decides whether prefixes are stripped. The needles are then
        // stripped too, but only those that contain a colon themselves.
        final Optional<String> optPrefix = getPrefix(service);
        if (optPrefix.isPresent()) {
            sb.append(optPrefix.get()).append(":");
            updatedService = removePrefix(updatedService);
        }
        final String resolvedOldText = optPrefix.isPresent() ? removePrefix(oldNeedle) : oldNeedle;
        final String resolvedNewText = optPrefix.isPresent() ? removePrefix(newNeedle) : newNeedle;
        // Service "core:app.Svc/run" with old "core:app.Svc" and new "core:app.Api" gives prefix
        // "core", segments "app.Svc" and "run", and names "app.Svc" and "app.Api"; the first
        // segment becomes "app.Api", so the result is "core:app.Api/run".
        Arrays.stream(updatedService.split("/"))
            .forEach(segment -> {
                String escapedSegment = refactoringHandler.replace(getService(resolvedOldText),
                    getService(resolvedNewText), Line.create(1, segment))
                    .map(l -> l.content)
                    .orElse(segment);
                sb.append(escapedSegment).append("/");
            });
        String newService = sb.toString();
        if (newService.isEmpty()) {
            return Optional.empty();
        }
        if (newService.endsWith("/")) {
            newService = newService.substring(0, newService.length() - 1);
        }
        // Empty when nothing changed, so callers can tell an untouched service apart.
        if (newService.equals(service)) {
            return Optional.empty();
        }
        return Optional.of(newService);
    }
    
    @VisibleForTesting
    static String getService(final String fullService) {
        return Arrays.stream(fullService.split("/"))
            .findFirst()
            .orElse(fullService);
    }

    @VisibleForTesting
    static Optional<String> getPrefix(final String service) {
        // Cuts at the first colon, so "a:b:c" has prefix "a".
        if (service.contains(":")) {
            final int endIndex = service.indexOf(":");
            return Optional.of(service.substring(0, endIndex));
        }
        return Optional.empty();
    }
    
    
    @VisibleForTesting
    static String removePrefix(final String line) {
        return getPrefix(line)
            .map(prefix -> removePrefix(prefix.concat(":"), line))
            .orElse(line);
    }
    
    @VisibleForTesting
    static String removePrefix(final String prefix, final String line) {
        // Since the line starts with the prefix, indexOf returns 0 and exactly the prefix is cut.
        if (line.startsWith(prefix)) {
            return line.substring(line.indexOf(prefix) + prefix.length());
        }
        return line;
    }
}
