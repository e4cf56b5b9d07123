// Stand-in for FirebaseUI's FirestoreRecyclerAdapter, which is not served here: a RecyclerView
// adapter over a query's live results.
package com.firebase.ui.firestore;

import android.support.v7.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  private final FirestoreRecyclerOptions<T> mOptions;
  private List<T> mItems = new ArrayList<>();
  private Map<String, T> mItemsById = new HashMap<>();
  private Map<String, Map<String, Object>> mDataById = new HashMap<>();
  private ListenerRegistration mRegistration;

  public FirestoreRecyclerAdapter(FirestoreRecyclerOptions<T> options) {
    mOptions = options;
  }

  /**
   * Every snapshot of the query replaces the items. As in FirebaseUI, a document that did not
   * change keeps its object, so an adapter may hold state keyed on it.
   */
  public void startListening() {
    if (mRegistration != null) {
      return;
    }
    mRegistration = mOptions.mQuery.addSnapshotListener(new EventListener<QuerySnapshot>() {
      @Override
      public void onEvent(QuerySnapshot snapshot, FirebaseFirestoreException e) {
        List<T> items = new ArrayList<>();
        Map<String, T> itemsById = new HashMap<>();
        Map<String, Map<String, Object>> dataById = new HashMap<>();
        for (DocumentSnapshot document : snapshot.getDocuments()) {
          String id = document.getId();
          T item = document.getData().equals(mDataById.get(id))
              ? mItemsById.get(id) : document.toObject(mOptions.mModelClass);
          items.add(item);
          itemsById.put(id, item);
          dataById.put(id, document.getData());
        }
        mItems = items;
        mItemsById = itemsById;
        mDataById = dataById;
        // Each snapshot redraws the whole list through notifyDataSetChanged, unlike FirebaseUI,
        // which reports each added, changed, moved or removed item on its own.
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
