/*
 * Shows one row per CheckData with a title, a message and a checkbox, and reports each toggle to
 * an OnCheckListener. Optionally, one configured row reveals an EditText while it is checked, and
 * a single shared TextWatcher forwards its text to the listener. Call configureOther and
 * setOnCheckListener before rows bind, because bindItem and the click handlers read otherIndex,
 * otherEnabled and listener when they run.
 */
package com.cytavel.userbundle.business.deposit.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.userbundle.business.deposit.view.CheckListView;

import java.util.List;

public class CheckListAdapter extends BaseListAdapter<CheckListView.CheckData, CheckListAdapter.ViewHolder> {

    private OnCheckListener listener;

    private String otherHint;
    private boolean otherEnabled;
    /**
     * A one-based row number compared against position + 1, so otherIndex 3 matches the row at
     * position 2.
     */
    private int otherIndex;

    public interface OnCheckListener {
        void onChecked(int index, boolean checked, String title);
        void onOther(int index, String title);
    }

    static class ViewHolder extends BaseListAdapter.ViewHolder {
        @BindView(R.id.item_check_llt)
        LinearLayout checkLltView;
        @BindView(R.id.item_check_cbx)
        CheckBox checkBox;
        @BindView(R.id.item_check_tv)
        TextView title;
        @BindView(R.id.item_check_msg_tv)
        TextView msgTxtView;
        @BindView(R.id.item_check_split)
        View splitView;
        @BindView(R.id.item_check_edt)
        EditText otherEdtView;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public CheckListAdapter(List<CheckListView.CheckData> dataSource) {
        super(dataSource);
    }

    // index is 1-based; the item at that index shows a free-text input when checked
    public void configureOther(boolean enabled,String hint, int index) {
        otherEnabled = enabled;
        otherHint = hint;
        otherIndex = index;
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    @Override
    protected CheckListAdapter.ViewHolder onCreateHolder(int viewType, ViewGroup parent) {
        return createViewHolder(viewType, parent);
    }

    @Override
    protected void onViewHolderUpdate(CheckListAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    protected ViewHolder createViewHolder(int viewType, final ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_check_listview, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        ButterKnife.bind(holder, view);
        return holder;
    }

    /**
     * Restores the row from its CheckData, then sets the free-text input to match the stored
     * checked state, so a recycled holder never keeps another row's input visible.
     */
    protected void bindItem(final CheckListAdapter.ViewHolder holder, final int position) {
        final CheckListView.CheckData data = getItem(position);
        holder.title.setText(data.getTitle());
        holder.msgTxtView.setText(data.getMessage());
        holder.checkBox.setChecked(data.isChecked());
        updateOtherInput(holder, position, data.isChecked());
        //列表项的点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row leaves the checkbox unchanged, so the new state is the inverse
                // of its current state.
                toggleItem(holder, position, !holder.checkBox.isChecked());
            }
        });

        //checkbox的点击事件
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CheckBox toggles itself before this listener runs, so its current state is
                // already the new state.
                toggleItem(holder, position, holder.checkBox.isChecked());
            }
        });
    }

    /**
     * Sets the checkbox, notifies the listener with the zero-based position and the row title,
     * then shows or hides the free-text input. The CheckData item itself is not written to here.
     */
    private void toggleItem(ViewHolder holder, int position, boolean checked) {
        holder.checkBox.setChecked(checked);
        if (listener != null) {
            listener.onChecked(position, checked, dataSource.get(position).getTitle());
        }
        updateOtherInput(holder, position, checked);
    }

    private void updateOtherInput(ViewHolder holder, int position, boolean checked){
        // The input is always hidden on rows other than the configured one, and on every row when
        // the feature is disabled.
        if (otherIndex != position +1 || !otherEnabled) {
            hideOtherInput(holder);
            return;
        }
        if (checked) {
            // Removing the watcher first stops showOtherInput from registering the shared watcher
            // twice on the same EditText, which would report each change twice.
            holder.otherEdtView.removeTextChangedListener(otherTextWatcher);
            showOtherInput(holder);
        } else {
            hideOtherInput(holder);
        }
    }

    private void showOtherInput(ViewHolder holder) {
        holder.splitView.setVisibility(View.VISIBLE);
        holder.otherEdtView.setVisibility(View.VISIBLE);
        holder.otherEdtView.setHint(otherHint);
        holder.otherEdtView.addTextChangedListener(otherTextWatcher);
    }

    private void hideOtherInput(ViewHolder holder) {
        holder.splitView.setVisibility(View.GONE);
        holder.otherEdtView.setVisibility(View.GONE);
        // Clearing the text while the watcher may still be attached sends the listener an empty
        // string for this row before the watcher is removed.
        holder.otherEdtView.setText(null);
        holder.otherEdtView.removeTextChangedListener(otherTextWatcher);
    }

    private TextWatcher otherTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (listener != null) {
                // Converts the one-based otherIndex back to zero-based to match the position
                // passed to onChecked; with otherIndex 3 the listener receives index 2.
                listener.onOther(otherIndex -1, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
