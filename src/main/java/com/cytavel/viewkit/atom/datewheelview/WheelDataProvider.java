/*
 * Supplies a wheel's items by position, their count, and reverse lookup.
 */
package com.cytavel.viewkit.atom.datewheelview;

public interface WheelDataProvider<T> {
    T getItem(int position);

    int getItemCount();

    int indexOf(T item);
}
