// Stand-in for FirebaseUI's FirestoreRecyclerAdapter, which is not served here: a RecyclerView
// adapter over a query's live results.
package com.firebase.ui.firestore;

import android.support.v7.widget.RecyclerView;

import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  private final FirestoreRecyclerOptions<T> mOptions;
  private List<T> mItems = new ArrayList<>();
  private ListenerRegistration mRegistration;

  public FirestoreRecyclerAdapter(FirestoreRecyclerOptions<T> options) {
    mOptions = options;
  }

  /** Every snapshot of the query replaces the items. */
  public void startListening() {
    if (mRegistration != null) {
      return;
    }
    mRegistration = mOptions.mQuery.addSnapshotListener(new EventListener<QuerySnapshot>() {
      @Override
      public void onEvent(QuerySnapshot snapshot, FirebaseFirestoreException e) {
        mItems = snapshot.toObjects(mOptions.mModelClass);
        notifyDataSetChanged();
      }
    });
  }

  public void stopListening() {
    if (mRegistration != null) {
      mRegistration.remove();
      mRegistration = null;
    }
  }

  public T getItem(int position) {
    return mItems.get(position);
  }

  @Override
  public int getItemCount() {
    return mItems.size();
  }

  @Override
  public void onBindViewHolder(VH holder, int position) {
    onBindViewHolder(holder, position, getItem(position));
  }

  protected abstract void onBindViewHolder(VH holder, int position, T model);
}
