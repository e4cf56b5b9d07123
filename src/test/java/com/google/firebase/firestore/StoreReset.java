package com.google.firebase.firestore;

/**
 * Lets the tests empty the in-memory store between tests, and count its live snapshot listeners.
 */
public class StoreReset {
  public static void reset() {
    FirebaseFirestore.reset();
  }

  public static int listenerCount() {
    synchronized (FirebaseFirestore.class) {
      return FirebaseFirestore.sRegistrations.size();
    }
  }
}
