/*
 * Backs the debug log ListView with a list of log Bundles and renders each one as a single colored
 * line of time, level letter, tag and message. The panel either swaps in a whole list with
 * setDataProvider or appends live entries with offer, and it reuses formatLog and formatLogs for
 * copying.
 */
package com.alibaba.ariver.commonability.map.app.ui.debug;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.ariver.commonability.map.ResourceIds;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class H5MapLogAdapter extends BaseAdapter {

    protected List<Bundle> mDataProvider;
    protected SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    /**
     * Maps level codes to letters. Any other LEVEL value has no entry here, so StringBuilder
     * appends the text null for it.
     */
    protected Map<Integer, String> mLogLevelMap = new HashMap<Integer, String>() {
        {
            put(0, "D");
            put(1, "I");
            put(2, "W");
            put(3, "E");
        }
    };

    public H5MapLogAdapter(List<Bundle> dataProvider) {
        mDataProvider = dataProvider;
    }

    public List<Bundle> getDataProvider() {
        return mDataProvider;
    }

    /**
     * This is an identity check: passing the current list again does not notify the view, so
     * in-place changes to that list need a separate refresh.
     */
    public void setDataProvider(List<Bundle> dataProvider) {
        if (mDataProvider == dataProvider) {
            return;
        }
        mDataProvider = dataProvider;
        notifyDataSetChanged();
    }

    /**
     * Caps the list at 888 entries by dropping the oldest before adding, so the 889th offer
     * removes entry 0. A null list is replaced with a new one.
     */
    public void offer(Bundle item) {
        int limit = 888;
        if (mDataProvider == null) {
            mDataProvider = new ArrayList<Bundle>();
        } else if (mDataProvider.size() >= limit) {
            mDataProvider.remove(0);
        }
        mDataProvider.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataProvider != null ? mDataProvider.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataProvider != null ? mDataProvider.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates a row only when no recycled view is supplied.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(ResourceIds.layout.item_map_debug_log_list, null);
        }
        TextView textView = (TextView) view.findViewById(ResourceIds.id.log);
        Bundle item = mDataProvider.get(position);
        Bundle actionParam = BundleUtils.getParcelable(item, "actionParam");
        int level = BundleUtils.getInt(actionParam, "LEVEL", 0);
        // Errors (3) are drawn in opaque red, warnings (2) in blue, and every other level in dark
        // gray.
        if (level == 3) {
            textView.setTextColor(0xffff0000);
        } else if (level == 2) {
            textView.setTextColor(0xff0000ff);
        } else {
            textView.setTextColor(0xff333333);
        }
        textView.setText(formatLog(item));
        return view;
    }

    /**
     * Builds one line such as 14:05:09.123 W/Map: text, using actionTime in milliseconds and
     * actionParam's LEVEL, TAG and MSG. An empty tag drops the slash and colon, leaving the time,
     * the letter and the message.
     */
    public CharSequence formatLog(Bundle logData) {
        Bundle actionParam = BundleUtils.getParcelable(logData, "actionParam");
        long timestamp = BundleUtils.getLong(logData, "actionTime");
        Date date = new Date(timestamp);
        StringBuilder sb = new StringBuilder();
        sb.append(mDateFormat.format(date)).append(' ');
        int level = BundleUtils.getInt(actionParam, "LEVEL", 0);
        sb.append(mLogLevelMap.get(level));
        String tag = BundleUtils.getString(actionParam, "TAG", "");
        if (!TextUtils.isEmpty(tag)) {
            sb.append('/').append(tag).append(':');
        }
        sb.append(' ').append(BundleUtils.getString(actionParam, "MSG", ""));
        return sb;
    }

    /**
     * Joins every row's formatted line with newlines, with none after the last line. An empty or
     * null list gives an empty string.
     */
    protected CharSequence formatLogs() {
        StringBuilder sb = new StringBuilder();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            Bundle item = mDataProvider.get(i);
            if (i != 0) {
                sb.append('\n');
            }
            sb.append(formatLog(item));
        }
        return sb;
    }

}
