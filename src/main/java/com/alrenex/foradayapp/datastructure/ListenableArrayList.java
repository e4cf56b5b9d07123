/*
 * An ArrayList that tells a listener the size expected after an add, addAll or remove, before that
 * change is made. The listener is called without a null check, so each constructor needs a
 * non-null one.
 */
package com.alrenex.foradayapp.datastructure;

import java.util.ArrayList;
import java.util.Collection;

public class ListenableArrayList<T> extends ArrayList<T> {

  public interface ArrayListListener {
    void onItemAdded(int newSize);
    void onItemRemoved(int newSize);
  }

  private ArrayListListener listener;

  public ListenableArrayList(Collection<T> collection, ArrayListListener listener) {
    super(collection);
    this.listener = listener;
  }

  public ListenableArrayList(ArrayListListener listener) {
    super();
    this.listener = listener;
  }

  public ListenableArrayList(int initialCapacity, ArrayListListener listener) {
    super(initialCapacity);
    this.listener = listener;
  }

  @Override public void add(int index, T element) {
    listener.onItemAdded(size() + 1);
    super.add(index, element);
  }

  @Override public boolean add(T t) {
    listener.onItemAdded(size() + 1);
    return super.add(t);
  }

  @Override public T remove(int index) {
    listener.onItemRemoved(size() - 1);
    return super.remove(index);
  }

  @Override public boolean remove(Object o) {
    // Reports the smaller size only when the object is there to be removed.
    if (contains(o)) listener.onItemRemoved(size() - 1);
    return super.remove(o);
  }

  @Override public boolean addAll(Collection<? extends T> c) {
    // Reports the sum up front: adding 3 items to a list of 2 reports 5, and an empty collection
    // reports the unchanged size.
    listener.onItemAdded(size() + c.size());
    return super.addAll(c);
  }
}
