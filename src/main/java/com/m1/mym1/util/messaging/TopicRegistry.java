/*
 * Holds the push topic names; getTopics returns the shared array itself, so a caller's change
 * affects later callers.
 */
package com.m1.mym1.util.messaging;

public final class TopicRegistry {

    private static final String[] topics = new String[]{"global", "android"};

    public static final String[] getTopics() {
        return topics;
    }

}
