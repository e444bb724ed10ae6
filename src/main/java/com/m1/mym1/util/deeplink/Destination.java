/*
 * Describes where a deeplink leads: a fragment class, optionally a React Native entry point, extra
 * arguments in a Bundle, the rewritten URI and the pattern segments with their bound values. Flags
 * separate internal destinations (BaseDestination and its subclasses, plus NONE) from plain
 * Destination ones, which are external. Seamless destinations are OneLoginDestinations, whose
 * login URI is built from the incoming query. NONE is a shared sentinel, recognised by identity.
 */
package com.m1.mym1.util.deeplink;

import android.net.Uri;
import android.os.Bundle;

import app.fragment.BaseFragment;
import app.fragment.ReactNativeFragment;

import com.m1.mym1.bean.OneLoginToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Destination implements Cloneable {

    /**
     * Marked internal, with no target class or segments.
     */
    static final Destination NONE = createNone();

    private static Destination createNone() {
        Destination none = new Destination(null);
        none.internal = true;
        return none;
    }

    /**
     * Null for NONE and for OneLoginDestination, which is built through the no-argument
     * constructor.
     */
    private Class<? extends BaseFragment> targetClass = null;
    private ReactNativeFragment.EntryPoint reactModule = null;
    private Bundle extras = null;
    private Uri uri;
    private boolean internal;
    private boolean seamless;
    private PathPattern.PathSegment[] segments;

    public Destination(Class<? extends BaseFragment> targetClass) {
        this();
        this.targetClass = targetClass;
    }

    public Destination(Class<? extends BaseFragment> targetClass, ReactNativeFragment.EntryPoint reactModule) {
        this(targetClass);
        this.reactModule = reactModule;
    }

    private Destination() {
    }

    /**
     * Copies the object, the segments array and each PathSegment in it, so values bound into the
     * copy leave the original's segments alone.
     */
    @Override
    public Destination clone() {
        Destination clone;
        try {
            clone = (Destination) super.clone();
            // Needs segments to be set, as DeeplinkRouter.addRoute does; each PathSegment is
            // copied so bound values stay on the clone.
            clone.segments = this.segments.clone();
            for (int i = 0; i < clone.segments.length; i++) {
                clone.segments[i] = this.segments[i].clone();
            }
        } catch (CloneNotSupportedException e) {
            // On failure the shared NONE sentinel is returned instead of a copy.
            clone = NONE;
        }
        return clone;
    }

    public boolean isNone() {
        return this == NONE;
    }

    public boolean isRoutable() {
        return !isNone();
    }

    public boolean isReactNative() {
        // True only when the target is exactly ReactNativeFragment, not a subclass.
        return ReactNativeFragment.class.equals(this.targetClass);
    }

    public boolean isInternal() {
        return internal;
    }

    public boolean isSeamless() {
        return seamless;
    }

    public OneLoginDestination asOneLoginDestination() {
        // A plain cast; resolveRoute calls it only after isSeamless, and among the shown classes
        // only OneLoginDestination sets seamless.
        return (OneLoginDestination) this;
    }

    public Class<? extends BaseFragment> getTargetClass() {
        return targetClass;
    }

    public Uri getUri() {
        return uri;
    }

    void setUri(Uri uri) {
        this.uri = uri;
    }

    public ReactNativeFragment.EntryPoint getReactModule() {
        return reactModule;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * The Bundle is created before the type check, so a rejected call still leaves an empty
     * Bundle. A null value matches no branch and is rejected. Returns this for chaining.
     */
    public <T> Destination putExtra(String key, T value) throws IllegalArgumentException {
        if (this.extras == null) {
            this.extras = new Bundle();
        }

        // The branch is chosen by the value's runtime class; a Long or a List is rejected.
        if (value instanceof Boolean) {
            boolean val = (Boolean) value;
            this.extras.putBoolean(key, val);

        } else if (value instanceof boolean[]) {
            boolean[] val = (boolean[]) value;
            this.extras.putBooleanArray(key, val);

        } else if (value instanceof Integer) {
            int val = (Integer) value;
            this.extras.putInt(key, val);

        } else if (value instanceof int[]) {
            int[] val = (int[]) value;
            this.extras.putIntArray(key, val);

        } else if (value instanceof String) {
            String val = (String) value;
            this.extras.putString(key, val);

        } else if (value instanceof String[]) {
            String[] val = (String[]) value;
            this.extras.putStringArray(key, val);

        } else {
            throw new IllegalArgumentException("Argument type is not supported.");
        }

        return this;
    }

    public PathPattern.PathSegment[] getSegments() {
        return segments;
    }

    void setSegments(PathPattern.PathSegment[] segments) {
        this.segments = segments;
    }

    /**
     * Writes values[i] into segment i; literal segments get back the same value they matched.
     */
    void bindPathValues(String[] values) {
        for (int i = 0; i < values.length; i++) {
            String pathParam = values[i];
            this.segments[i].setValue(pathParam);
        }
    }

    /**
     * Internal kind; resolveRoute returns it only when no path segments remain after the match.
     */
    public static class BaseDestination extends Destination {

        public BaseDestination(Class<? extends BaseFragment> targetClass) {
            super(targetClass);
            super.internal = true;
        }

        public BaseDestination(Class<? extends BaseFragment> targetClass, ReactNativeFragment.EntryPoint reactModule) {
            super(targetClass, reactModule);
            super.internal = true;
        }

        /**
         * Private, so only classes nested in Destination can build a seamless destination.
         */
        private BaseDestination(boolean isSeamless) {
            super();
            super.internal = true;
            super.seamless = isSeamless;
        }
    }

    public static class OneLoginDestination extends BaseDestination {

        /**
         * Fixed base for buildLoginUri; buildUpon works on a copy, so this field is never altered.
         */
        private Uri loginUri = Uri.parse("https://onelogin.provider.example/pro/slproxy.jsp");
        private OneLoginToken.Type tokenType;

        public OneLoginDestination() {
            super(true);
        }

        public OneLoginToken.Type getTokenType() {
            return tokenType;
        }

        /**
         * Set by DeeplinkManager.validateOneLogin from the remaining path segment.
         */
        void setTokenType(OneLoginToken.Type tokenType) {
            this.tokenType = tokenType;
        }

        /**
         * Copies every query parameter of the rewritten incoming URI onto the base login URI,
         * keeping repeated values; with no incoming URI the bare base is returned.
         */
        public Uri buildLoginUri() {
            Uri incomingUri = getUri();

            Uri.Builder outgoingUriBuilder = loginUri.buildUpon();
            if (incomingUri != null) {
                Set<String> queryParameterNames = incomingUri.getQueryParameterNames();
                for (String attributeName : queryParameterNames) {
                    List<String> queryParameters = incomingUri.getQueryParameters(attributeName);
                    List<String> valueList = new ArrayList<>(queryParameters);

                    // The first "s" value goes out as "serviceid" and any further values stay
                    // under "s", so s=1&s=2 becomes serviceid=1&s=2.
                    if (attributeName.equals("s")) {
                        outgoingUriBuilder.appendQueryParameter("serviceid", valueList.remove(0));
                    }

                    for (String attributeValue : valueList) {
                        outgoingUriBuilder.appendQueryParameter(attributeName, attributeValue);
                    }
                }
                // An empty "token" parameter is appended after all copied parameters.
                outgoingUriBuilder.appendQueryParameter("token", "");
            }

            return outgoingUriBuilder.build();
        }
    }
}
