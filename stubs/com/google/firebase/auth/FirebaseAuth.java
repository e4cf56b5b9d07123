// Stand-in for Firebase Auth, which is not served here: a sign-in service whose current user is
// always signed in.
package com.google.firebase.auth;

public class FirebaseAuth {

  private static final FirebaseAuth sInstance = new FirebaseAuth();
  private final FirebaseUser mUser = new FirebaseUser();

  public static FirebaseAuth getInstance() {
    return sInstance;
  }

  public FirebaseUser getCurrentUser() {
    return mUser;
  }
}
