/*
 * Wraps a SparseArray, which keeps its keys sorted: after put(5, a) and put(2, b), get(0) is b and
 * size is 2.
 */
package app.ads;

import android.util.SparseArray;

/**
 * Values stored under increasing indexes that may skip some numbers; get(i) and size() see only
 * the values stored, in index order.
 */
public class IndexedList<T> {
  private final SparseArray<T> values = new SparseArray<>();

  public void put(int index, T value) {
    // Putting at an index already in use replaces its value without growing the size.
    values.put(index, value);
  }

  /**
   * The i-th value stored, counting from 0 in index order.
   */
  public T get(int i) {
    return values.valueAt(i);
  }

  public int size() {
    return values.size();
  }

  public void clear() {
    values.clear();
  }
}
