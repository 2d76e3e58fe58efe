// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which this build cannot
// fetch. There is no Firebase backend to verify custom tokens: a custom-token sign-in completes at
// once and signs in a user named by the token.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCustomToken(final String token) {
        final FirebaseUser user = new FirebaseUser() {
            @Override
            public String getUid() {
                return token;
            }
        };
        currentUser = user;
        return new Task<>(() -> user, null);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
