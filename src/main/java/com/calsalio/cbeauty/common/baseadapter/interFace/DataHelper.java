/*
 * Declares the list-editing operations of the list adapters, in pairs: adding at the front or at
 * the end, by index or by item, one item or a whole list. Several of them return a boolean for the
 * caller to check.
 */
package com.calsalio.cbeauty.common.baseadapter.interFace;

import java.util.List;

/** The list-editing contract of the list adapters. */
public interface DataHelper<T> {
    void addFirst(T item);

    boolean add(T item);

    boolean addAllFirst(List<T> items);

    boolean addAll(List<T> items);

    boolean insertAll(int index, List<T> items);

    void insert(int index, T item);

    void replace(T oldItem, T newItem);

    void setItem(int index, T item);

    boolean remove(T item);

    void removeAt(int index);

    void replaceAll(List<T> items);

    void clear();

    boolean setItems(List<T> items);

    boolean contains(T item);

    T getItemAt(int index);
}
