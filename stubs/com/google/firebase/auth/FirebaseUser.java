// Stand-in for Firebase Auth's FirebaseUser, which is not served here: the e-mail comes from the
// system property foraday.user.email, default user@foraday.local.
package com.google.firebase.auth;

public class FirebaseUser {

  FirebaseUser() {}

  public String getEmail() {
    return System.getProperty("foraday.user.email", "user@foraday.local");
  }
}
