/*
 * Maps path patterns to destinations and finds the destination for a list of path values. Patterns
 * are filtered position by position: at index i a pattern survives if it has a segment there that
 * is a wildcard or equals the value. The first survivor in insertion order wins, and a clone of
 * its destination receives the values, so the registered destination is never changed.
 */
package com.m1.mym1.util.deeplink;

import com.m1.mym1.util.Logger;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DeeplinkRouter {

    /**
     * Routes are added through the Builder; the router has no other way to register them.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Matches the given paths into the corresponding deeplink destination, IF and ONLY IF there is a match found for all the paths.
     */
    Destination match(String... paths) {
        Logger.debug("Deeplink: attempting to match " + Arrays.toString(paths) + " to a destination");

        // Starts from every registered pattern, in insertion order.
        List<PathPattern> matchedPatterns = new LinkedList<>(routes.keySet());

        for (int i = 0; i < paths.length; i++) {
            String pathA = paths[i];
            List<PathPattern> newPatterns = new LinkedList<>();

            for (PathPattern pattern : matchedPatterns) {
                PathPattern.PathSegment[] pathSegmentsB = pattern.getSegments();

                // Patterns shorter than the path drop out, but longer ones survive, so [bills]
                // matches a pattern [bills, *] and only its first segment is bound.
                if (i < pathSegmentsB.length) {
                    PathPattern.PathSegment pathB = pathSegmentsB[i];
                    // Equality is exact and case-sensitive.
                    if (pathB instanceof PathPattern.WildcardSegment || pathA.equals(pathB.getValue())) {
                        newPatterns.add(pattern);
                    }
                }
            }

            matchedPatterns = newPatterns;
            if (matchedPatterns.isEmpty()) {
                break;
            }
        }

        if (!matchedPatterns.isEmpty()) {

            // With overlapping patterns the one added first wins; [*] added before [bills] catches
            // "bills".
            PathPattern pathPattern = matchedPatterns.get(0);
            Destination matchedDst = routes.get(pathPattern);

            if (matchedDst != null) {
                Logger.warn("Deeplink: paths " + Arrays.toString(paths) + " is matched to destination " + matchedDst);

                // Binding goes into the clone, whose segments are deep-copied, so the shared
                // registered instance keeps its values.
                matchedDst = matchedDst.clone();
                matchedDst.bindPathValues(paths);

                return matchedDst;
            }
        }

        Logger.error("Deeplink: paths " + Arrays.toString(paths) + " does not resolve to any destination");
        return Destination.NONE;
    }

    /**
     * LinkedHashMap keeps addRoute order, which sets match priority.
     */
    private Map<PathPattern, Destination> routes = new LinkedHashMap<>();

    private DeeplinkRouter() {
    }

    public static class Builder {

        private DeeplinkRouter router = new DeeplinkRouter();

        private Builder() {
        }

        public Builder addRoute(PathPattern.PathSegment path, Destination destination) {
            return addRoute(new PathPattern(path), destination);
        }

        public Builder addRoute(PathPattern pathPattern, Destination destination) {
            // The destination shares the pattern's segment array; registering one destination
            // under two patterns leaves it with the later pattern's segments.
            destination.setSegments(pathPattern.getSegments());
            router.routes.put(pathPattern, destination);
            return this;
        }

        /**
         * Returns the same router each time, so routes added after build also reach it.
         */
        public DeeplinkRouter build() {
            return router;
        }
    }

}
