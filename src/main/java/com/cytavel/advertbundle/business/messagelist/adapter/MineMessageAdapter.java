/*
 * Binds message rows for the list. Each row shows the message's start date, its title and a
 * picture sized to a 2:1 box that spans the screen width minus 15 dp on each side. As rows are
 * bound, the adapter keeps the newest message start time it has shown. It saves that time under
 * the preference key home.msg.time, starting from the saved value, or 1 when nothing is saved. It
 * also lets the activity clear Glide's memory cache.
 */
package com.cytavel.advertbundle.business.messagelist.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hello.rover.R;
import com.cytavel.advertbundle.business.messagelist.model.entity.MineMessage;
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.imageloader.ImageLoader;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MineMessageAdapter extends BaseListAdapter {

    /**
     * Newest start time seen so far, in the same units as getMessageStartTime. Each bound row is
     * checked against it.
     */
    private long lastReadTime;
    private Activity activity;

    public MineMessageAdapter(Activity activity, List<MineMessage> datas) {
        super(datas);
        this.activity = activity;
        lastReadTime = PreferenceHelper.getInstance(activity).getLong("home.msg.time", 1L);
    }

    //返回自己的ViewHolder子类
    @Override
    protected BaseListAdapter.ViewHolder onCreateHolder(int viewType, ViewGroup parent) {
        // Delegates so that a subclass can override inflateHolder alone.
        return inflateHolder(viewType, parent);
    }

    //创建自己的ViewHolder
    protected ViewHolder inflateHolder(int viewType, ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .ad_item_mine_message, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onViewHolderUpdate(BaseListAdapter.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    //绑定数据
    protected void bindItem(ViewHolder holder, int position) {
        MineMessage message = (MineMessage) getItem(position);
        long messageTime = message.getMessageStartTime();
        // A new formatter is made on every bind and uses the device locale. The output has the
        // date only, with no time part.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String timeString = format.format(messageTime);
        holder.timeView.setText(timeString);
        // Stores the newest message time seen so far. The comparison uses the value read at
        // construction, refreshed each time a newer time is stored.
        if (messageTime > lastReadTime) {
            lastReadTime = messageTime;
            PreferenceHelper.getInstance(activity).putLong("home.msg.time", messageTime);
        }


        int screenWidth = DensityUtils.getScreenWidth(activity);
        // Example: on a 1080 px screen, if dp2px(15) returns 45, the width is 1080 − 90 = 990 and
        // the height is 990 / 2.0 = 495.
        int createPx = screenWidth - DensityUtils.dp2px(activity, 15) * 2;
        int width = createPx;
        int height = (int) (width / 2.0F);
        holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        ImageLoader.Companion.loadUrlInto(message.getListImageUrl(), holder.imageView);

        holder.titleView.setText(message.getTitle());
    }

    static class ViewHolder extends BaseListAdapter.ViewHolder {
        private TextView timeView;
        private ImageView imageView;
        private TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.item_message_time);
            imageView = itemView.findViewById(R.id.item_message_img);
            titleView = itemView.findViewById(R.id.item_message_title);
        }
    }

    public void clearImageCache() {
        // Glide's clearMemory empties only the in-memory cache, not the disk cache. The activity
        // calls this from onLowMemory.
        Glide.get(activity).clearMemory();
    }
}
