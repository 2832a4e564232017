// Stand-in for Firebase Performance's Trace: keeps its attributes, measures nothing.
package com.google.firebase.perf.metrics;

import java.util.HashMap;
import java.util.Map;

public class Trace {
    private final Map<String, String> attributes = new HashMap<>();

    public void start() {
    }

    public void stop() {
    }

    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String getAttribute(String attribute) {
        return attributes.get(attribute);
    }
}
