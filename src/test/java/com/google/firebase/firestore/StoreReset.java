package com.google.firebase.firestore;

/**
 * Lets the tests empty the in-memory store between tests.
 */
public class StoreReset {
  public static void reset() {
    FirebaseFirestore.reset();
  }
}
