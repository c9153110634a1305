// Stand-in for DevToDev's com.devtodev.core.data.metrics.aggregated.events.CustomEventParams (the
// DevToDev SDK is not served here): the named values of one custom event.
package com.devtodev.core.data.metrics.aggregated.events;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Parameters of a custom event, in the order they were put. */
public final class CustomEventParams {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String name, String value) {
        values.put(name, value);
    }

    public void putInteger(String name, int value) {
        values.put(name, value);
    }

    public void putLong(String name, long value) {
        values.put(name, value);
    }

    public void putDouble(String name, double value) {
        values.put(name, value);
    }

    public void putFloat(String name, float value) {
        values.put(name, value);
    }

    /** The parameters put so far (read-only view). */
    public Map<String, Object> asMap() {
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
