// Stand-in for Cloud Firestore, which is not served here: a small in-memory store shared by the
// whole process, with snapshot listeners.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

  private static final FirebaseFirestore sInstance = new FirebaseFirestore();

  // Collection path (e.g. user/{email}/clockEvent) -> document id -> fields. Documents are kept in
  // id order, the order in which Firestore returns them.
  private static final Map<String, Map<String, Map<String, Object>>> sCollections = new HashMap<>();
  static final List<Registration> sRegistrations = new ArrayList<>();

  public static FirebaseFirestore getInstance() {
    return sInstance;
  }

  public CollectionReference collection(String path) {
    return new CollectionReference(path);
  }

  /** Empties the store and drops every listener; for tests in this package. */
  static synchronized void reset() {
    sCollections.clear();
    for (Registration registration : sRegistrations) {
      registration.mActive = false;
    }
    sRegistrations.clear();
  }

  /** Copies of the collection's documents, by id in id order. */
  static synchronized Map<String, Map<String, Object>> documents(String collectionPath) {
    Map<String, Map<String, Object>> documents = new TreeMap<>();
    Map<String, Map<String, Object>> collection = sCollections.get(collectionPath);
    if (collection != null) {
      for (Map.Entry<String, Map<String, Object>> document : collection.entrySet()) {
        documents.put(document.getKey(), new HashMap<>(document.getValue()));
      }
    }
    return documents;
  }

  /** Merges the fields into the document, keeping the fields that they do not name. */
  static synchronized void merge(String collectionPath, String id, Map<String, Object> fields) {
    Map<String, Map<String, Object>> collection = sCollections.get(collectionPath);
    if (collection == null) {
      collection = new TreeMap<>();
      sCollections.put(collectionPath, collection);
    }
    Map<String, Object> document = collection.get(id);
    if (document == null) {
      document = new HashMap<>();
      collection.put(id, document);
    }
    document.putAll(fields);
    changed(collectionPath);
  }

  static synchronized void delete(String collectionPath, String id) {
    Map<String, Map<String, Object>> collection = sCollections.get(collectionPath);
    if (collection != null && collection.remove(id) != null) {
      changed(collectionPath);
    }
  }

  static synchronized ListenerRegistration listen(Query query, EventListener<QuerySnapshot> listener) {
    Registration registration = new Registration(query, listener);
    sRegistrations.add(registration);
    registration.post();
    return registration;
  }

  private static void changed(String collectionPath) {
    for (Registration registration : sRegistrations) {
      if (registration.mQuery.mCollectionPath.equals(collectionPath)) {
        registration.post();
      }
    }
  }

  /**
   * Snapshots are always delivered by a post to the main looper, whichever thread wrote, and are
   * read from the store when they are delivered. A removed listener gets nothing more.
   */
  private static class Registration implements ListenerRegistration {
    private final Query mQuery;
    private final EventListener<QuerySnapshot> mListener;
    private boolean mActive = true;

    Registration(Query query, EventListener<QuerySnapshot> listener) {
      mQuery = query;
      mListener = listener;
    }

    void post() {
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          if (mActive) {
            mListener.onEvent(mQuery.snapshot(), null);
          }
        }
      });
    }

    @Override
    public void remove() {
      synchronized (FirebaseFirestore.class) {
        mActive = false;
        sRegistrations.remove(this);
      }
    }
  }
}
