// Stand-in for React Native's CatalystInstance: here only the registry of one context's native
// modules, by the name JS uses (NativeModule.getName). No JS engine is behind it.
package com.facebook.react.bridge;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class CatalystInstance {

    private final Map<String, NativeModule> modulesByName = new LinkedHashMap<>();

    public CatalystInstance(Collection<NativeModule> modules) {
        for (NativeModule module : modules) {
            modulesByName.put(module.getName(), module);
        }
    }

    public NativeModule getNativeModule(String moduleName) {
        return modulesByName.get(moduleName);
    }
}
