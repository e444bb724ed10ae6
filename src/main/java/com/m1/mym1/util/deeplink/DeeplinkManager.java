/*
 * Holds the current incoming deeplink in one static instance and hands its path segments to
 * routers a few at a time. setDeeplink keeps the URI and, when its first path segment is "app",
 * queues the segments after it. Each resolveRoute call removes the next segments from that queue,
 * asks a DeeplinkRouter to match them and gives the match a rewritten URI built from the segments
 * still queued. The queue persists between calls, so successive resolveRoute calls consume
 * successive segments until clearDeeplink or a failed resolution empties it.
 */
package com.m1.mym1.util.deeplink;

import android.net.Uri;

import com.m1.mym1.bean.OneLoginToken;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Deeplink format:
 * <p>
 * <pre>
 *   mym1:///app/{page}
 * </pre>
 */
public class DeeplinkManager {

    /**
     * Shared by all static methods; created on the first setDeeplink call.
     */
    private static DeeplinkManager instance;

    /**
     * Resets the stored URI and the segment queue through applyUri(null).
     */
    public static synchronized void clearDeeplink() {
        instance.applyUri(null);
    }

    public static synchronized void setDeeplink(Uri deeplink) {
        if (instance == null) {
            instance = new DeeplinkManager();
        }
        instance.applyUri(deeplink);
    }

    /**
     * When no instance exists, delegates to setDeeplink(null), which creates one with no URI.
     */
    public static DeeplinkManager getInstance() {
        if (instance == null) {
            setDeeplink(null);
        }
        return instance;
    }

    /**
     * Consumes one path segment.
     */
    public static Destination resolveRoute(DeeplinkRouter router) {
        return resolveRoute(router, 1);
    }

    /**
     * Takes the next numPathSegments segments and matches them. An internal destination is
     * returned only if no segments remain; an external one (a tab, which may route the segments
     * left) whether or not some remain. A seamless
     * destination must also pass validateOneLogin. Every other outcome clears the deeplink and
     * returns NONE. setDeeplink or getInstance must have run first.
     */
    public static Destination resolveRoute(DeeplinkRouter router, int numPathSegments) {
        String[] paths = instance.takePathSegments(numPathSegments);
        if (paths != null) {
            Destination resolvedDestination = router.match(paths);
            // Attached before the checks, so the destination's URI lists only the segments left
            // after this take.
            DeeplinkManager.instance.attachUri(resolvedDestination);

            if (resolvedDestination.isSeamless()) {
                Destination.OneLoginDestination oneLoginDestination = resolvedDestination.asOneLoginDestination();
                if (DeeplinkManager.instance.validateOneLogin(oneLoginDestination)) {
                    Logger.debug("Deeplink: seamless has been validated and is safe to route externally");
                    return oneLoginDestination;
                } else {
                    Logger.error("Deeplink: seamless link is invalid.");
                }

            } else if (resolvedDestination.isInternal() && DeeplinkManager.instance.pathSegments.isEmpty()
                    || !resolvedDestination.isInternal()) {
                // With queue [a, b] and one segment taken, an internal match for "a" is rejected
                // because "b" remains, while an external match is returned and leaves "b" queued.
                return resolvedDestination;
            }
        }

        clearDeeplink();
        return Destination.NONE;
    }

    /**
     * Sets the scheme to "mym1" and an empty authority, keeping path and query, so a web link with
     * path /app/bills becomes a mym1 URI with path /app/bills.
     */
    public static Uri toAppUri(Uri uri) {
        return uri.buildUpon()
                .scheme("mym1")
                .authority("")
                .build();
    }

    private Uri uri;
    /**
     * FIFO queue of the segments after "app"; takePathSegments removes from the front.
     */
    private List<String> pathSegments = new ArrayList<>();

    private DeeplinkManager() {
    }

    /**
     * Reads the whole incoming URI, so parameters are unaffected by consumed segments; empty list
     * when no deeplink is set.
     */
    public List<String> getQueryParameters(String key) {
        if (uri != null) {
            return uri.getQueryParameters(key);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * The queue is cleared before new segments are collected, so a new link never inherits
     * leftovers from the previous one.
     */
    private void applyUri(Uri uri) {
        this.uri = uri;
        pathSegments.clear();
        if (uri != null) {
            Logger.debug("Incoming Deeplink:" + uri);
            collectPathSegments(uri.getPathSegments());
        }
    }

    /**
     * A link whose first segment is not "app" leaves the queue empty, so resolveRoute asking for
     * one or more segments returns NONE.
     */
    private void collectPathSegments(List<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            String appNamespace = paths.get(0);
            if (appNamespace.equals("app")) {
                pathSegments.addAll(paths);
                pathSegments.remove(0);
            }
            Logger.debug("Deeplink paths:" + pathSegments);
        }
    }

    /**
     * All or nothing: with fewer segments than requested, nothing is removed and null is returned,
     * so queue [bills] asked for 2 stays [bills].
     */
    private String[] takePathSegments(int numPathSegments) {
        if (pathSegments.size() < numPathSegments) {
            return null;
        } else {
            String[] paths = new String[numPathSegments];
            for (int i = 0; i < numPathSegments; i++) {
                paths[i] = pathSegments.remove(0);
            }
            return paths;
        }
    }

    /**
     * Keeps the incoming query and authority but sets the scheme to "mym1" and the path to the
     * segments still queued.
     */
    private void attachUri(Destination destination) {
        Uri.Builder destUriBuilder;

        String scheme = "mym1";
        destUriBuilder = uri.buildUpon().scheme(scheme).path("");

        // For a React Native target the authority becomes "__reactnativeinterop__" and the
        // module's entry name is the first path segment, ahead of the queued ones.
        if (destination.isReactNative()) {
            destUriBuilder.authority("__reactnativeinterop__");
            destUriBuilder.path(destination.getReactModule().getEntryName());
        }

        for (String path : pathSegments) {
            destUriBuilder.appendPath(path);
        }

        destination.setUri(destUriBuilder.build());
    }

    /**
     * Reads, without removing, the single remaining segment: "serviceid" or "m1id", which also
     * sets the token type. Then appId must be non-blank and redirectId a non-negative int, so "-3"
     * or "abc" fail. The token type stays set even when a later query check fails.
     */
    private boolean validateOneLogin(Destination.OneLoginDestination destination) {

        if (pathSegments.size() != 1) {
            return false;
        } else {
            String serviceType = pathSegments.get(0);

            if (CommonUtil.isBlank(serviceType)) {
                return false;

            } else if ("serviceid".equals(serviceType)) {
                destination.setTokenType(OneLoginToken.Type.SERVICE_ID);

            } else if ("m1id".equals(serviceType)) {
                destination.setTokenType(OneLoginToken.Type.M1ID);

            } else {
                return false;
            }
        }

        String appId = uri.getQueryParameter("appId");
        if (CommonUtil.isBlank(appId)) {
            return false;
        }

        String redirectId = uri.getQueryParameter("redirectId");
        if (CommonUtil.isBlank(redirectId)) {
            return false;
        }

        try {
            int id = Integer.parseInt(redirectId);
            if (id < 0) {
                return false;
            }

        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }

        return true;
    }
}
