// Stand-in for Cloud Firestore's DocumentSnapshot, which is not served here: one document of a
// query's results, with its id.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

  private final String mId;
  private final Map<String, Object> mData;

  DocumentSnapshot(String id, Map<String, Object> data) {
    mId = id;
    mData = data;
  }

  public String getId() {
    return mId;
  }

  public Map<String, Object> getData() {
    return mData;
  }

  public <T> T toObject(Class<T> type) {
    return QuerySnapshot.toObject(mData, type);
  }
}
