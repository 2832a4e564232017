// Stand-in for Firebase's FirebaseApp.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp instance = new FirebaseApp();

    public static FirebaseApp initializeApp(Context context) {
        // Reads no config, unlike Firebase.
        return instance;
    }
}
