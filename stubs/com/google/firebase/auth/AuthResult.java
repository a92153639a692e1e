// Stand-in for the sign-in service's result, which no registry here serves.
package com.google.firebase.auth;

public interface AuthResult {
}
