// Stand-in for Cloud Firestore's CollectionReference, which is not served here: a collection of
// the in-memory store, queried as a whole.
package com.google.firebase.firestore;

import java.security.SecureRandom;
import java.util.ArrayList;

public class CollectionReference extends Query {

  private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
  private static final SecureRandom sRandom = new SecureRandom();

  CollectionReference(String path) {
    super(path, new ArrayList<String>(), new ArrayList<Object>());
  }

  /** A new document with a random 20-character id. */
  public DocumentReference document() {
    StringBuilder id = new StringBuilder();
    for (int i = 0; i < 20; i++) {
      id.append(ID_CHARS.charAt(sRandom.nextInt(ID_CHARS.length())));
    }
    return document(id.toString());
  }

  public DocumentReference document(String id) {
    return new DocumentReference(mCollectionPath, id);
  }
}
