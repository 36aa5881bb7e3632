package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication (not served): a sign-in service, not rebuilt here. No
 * user is ever signed in.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
