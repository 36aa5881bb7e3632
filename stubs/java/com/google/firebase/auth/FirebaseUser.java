package com.google.firebase.auth;

/** Stand-in for Firebase Authentication's signed-in user (see FirebaseAuth: there is none). */
public abstract class FirebaseUser {
    public abstract String getUid();
}
