// Stand-in for Firebase Performance Monitoring.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    private static final FirebasePerformance instance = new FirebasePerformance();

    public static FirebasePerformance getInstance() {
        return instance;
    }

    public Trace newTrace(String traceName) {
        // Name ignored; Firebase checks trace names.
        return new Trace();
    }
}
