// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which this build cannot
// fetch. There is no Firebase backend to verify custom tokens, so every sign-in fails and no user
// is ever signed in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        return new Task<>(null, new IllegalStateException("Firebase stand-in: no backend to verify the token"));
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
