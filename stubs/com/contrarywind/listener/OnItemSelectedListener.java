// Stand-in for Android-PickerView's wheel view (com.contrarywind:wheelview 4.1.0), which no registry
// serves here: told the index of the item that settles in the middle.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
