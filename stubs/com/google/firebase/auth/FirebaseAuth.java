// Stand-in for the sign-in service, which no registry here serves. Anonymous sign-in succeeds
// with a new random uid and keeps that user; only a test's own call makes it fail.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;
    private Exception signInFailure;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        if (signInFailure != null) {
            return Tasks.forException(signInFailure);
        }
        if (currentUser == null) {
            currentUser = new FirebaseUser(UUID.randomUUID().toString());
        }
        return Tasks.<AuthResult>forResult(new AuthResult() {
        });
    }

    /** For tests: null signs in again, an exception makes every sign-in fail and signs out. */
    public void setSignInFailure(Exception failure) {
        signInFailure = failure;
        if (failure != null) {
            currentUser = null;
        }
    }
}
