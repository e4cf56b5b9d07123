// Stand-in for Cloud Firestore's Query, which is not served here: equality filters over one
// collection of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

  final String mCollectionPath;
  private final List<String> mFields;
  private final List<Object> mValues;

  Query(String collectionPath, List<String> fields, List<Object> values) {
    mCollectionPath = collectionPath;
    mFields = fields;
    mValues = values;
  }

  public Query whereEqualTo(String field, Object value) {
    List<String> fields = new ArrayList<>(mFields);
    List<Object> values = new ArrayList<>(mValues);
    fields.add(field);
    values.add(value);
    return new Query(mCollectionPath, fields, values);
  }

  public Task<QuerySnapshot> get() {
    // Already complete when returned, unlike Firestore's get(), which finishes later.
    return Tasks.forResult(snapshot());
  }

  public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
    return FirebaseFirestore.listen(this, listener);
  }

  QuerySnapshot snapshot() {
    List<DocumentSnapshot> matches = new ArrayList<>();
    for (Map.Entry<String, Map<String, Object>> document : FirebaseFirestore.documents(mCollectionPath).entrySet()) {
      if (matches(document.getValue())) {
        matches.add(new DocumentSnapshot(document.getKey(), document.getValue()));
      }
    }
    return new QuerySnapshot(matches);
  }

  private boolean matches(Map<String, Object> document) {
    for (int i = 0; i < mFields.size(); i++) {
      // A missing field reads as null, so whereEqualTo(field, null) matches it; Firestore never
      // matches documents lacking the field.
      Object stored = document.get(mFields.get(i));
      Object wanted = mValues.get(i);
      // Numbers compare by value, as Firestore compares an int with a long.
      boolean equal = stored instanceof Number && wanted instanceof Number
          ? ((Number) stored).doubleValue() == ((Number) wanted).doubleValue()
          : Objects.equals(stored, wanted);
      if (!equal) {
        return false;
      }
    }
    return true;
  }
}
