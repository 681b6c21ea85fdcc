package com.mobile.stubs;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in: React Native's maps off the phone. Arguments.createMap() makes a map in React Native's
 * native library, which does not load on the JVM; this makes React Native's Java-only map instead.
 * Used with {@code @Config(shadows = ShadowArguments.class, instrumentedPackages =
 * "com.facebook.react.bridge")}.
 */
@Implements(Arguments.class)
public class ShadowArguments {
    @Implementation
    protected static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
