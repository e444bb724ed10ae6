package com.m1.mym1.util.deeplink;

/**
 * The path pattern that matches a route, made of literal and wildcard path segments.
 */
public class PathPattern {

    /**
     * Stored as given. addRoute hands this same array to the destination.
     */
    private PathSegment[] segments;

    public PathPattern(PathSegment... pathSegments) {
        this.segments = pathSegments;
    }

    PathSegment[] getSegments() {
        return segments;
    }

    public abstract static class PathSegment implements Cloneable {
        private String value;

        /**
         * Private, so only the nested subclasses can extend it.
         */
        private PathSegment(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        void setValue(String value) {
            this.value = value;
        }

        @Override
        protected PathSegment clone() throws CloneNotSupportedException {
            return (PathSegment) super.clone();
        }
    }

    /**
     * Wildcard matches any value of the path segment at its position.
     */
    public static class WildcardSegment extends PathSegment {

        /**
         * The value starts null and is filled with the matched path by bindPathValues.
         */
        public WildcardSegment() {
            super(null);
        }
    }

    public static class LiteralSegment extends PathSegment {

        public LiteralSegment(String path) {
            super(path);
        }
    }
}
