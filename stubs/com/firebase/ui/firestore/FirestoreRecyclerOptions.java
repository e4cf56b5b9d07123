// Stand-in for FirebaseUI's FirestoreRecyclerOptions, which is not served here: the query and
// model class that a FirestoreRecyclerAdapter shows.
package com.firebase.ui.firestore;

import com.google.firebase.firestore.Query;

public class FirestoreRecyclerOptions<T> {

  final Query mQuery;
  final Class<T> mModelClass;

  private FirestoreRecyclerOptions(Query query, Class<T> modelClass) {
    mQuery = query;
    mModelClass = modelClass;
  }

  public static class Builder<T> {
    private Query mQuery;
    private Class<T> mModelClass;

    public Builder<T> setQuery(Query query, Class<T> modelClass) {
      mQuery = query;
      mModelClass = modelClass;
      return this;
    }

    public FirestoreRecyclerOptions<T> build() {
      return new FirestoreRecyclerOptions<>(mQuery, mModelClass);
    }
  }
}
