// Stand-in for Firebase Authentication's FirebaseUser (see FirebaseAuth).
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();
}
