// Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    String asString();
}
