// Stand-in for com.alipay.mobile.antui.dialog.AUListDialog of the AntUI widget library, which no registry serves.
package com.alipay.mobile.antui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** AntUI's list dialog: one row per item; a tapped row is reported to the listener and closes the dialog. */
public class AUListDialog extends AlertDialog {
    private final ListView mListView;
    private AdapterView.OnItemClickListener mListener;

    public AUListDialog(Context context, List<String> items) {
        super(context);
        mListView = new ListView(context);
        mListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) {
                mListener.onItemClick(parent, view, position, id);
            }
            dismiss();
        });
        setView(mListView);
    }

    /** The same list with menu items, given by their names. */
    public AUListDialog(ArrayList<PopMenuItem> items, Context context) {
        this(context, names(items));
    }

    private static List<String> names(List<PopMenuItem> items) {
        List<String> names = new ArrayList<>();
        for (PopMenuItem item : items) {
            names.add(String.valueOf(item.getName()));
        }
        return names;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    /** A tapped row, by position. */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        mListener = listener == null ? null : (parent, view, position, id) -> listener.onItemClick(position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
