// Stand-in for the Firebase Realtime Database's DatabaseError, which is not served here; only
// Util.logFirebaseError reads one.
package com.google.firebase.database;

public class DatabaseError {

  private final int mCode;
  private final String mMessage;

  DatabaseError(int code, String message) {
    mCode = code;
    mMessage = message;
  }

  public int getCode() {
    return mCode;
  }

  public String getMessage() {
    return mMessage;
  }
}
