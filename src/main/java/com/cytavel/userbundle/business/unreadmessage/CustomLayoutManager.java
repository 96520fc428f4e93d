package com.cytavel.userbundle.business.unreadmessage;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The vertical list layout of the message and record lists; a scroll moves the list by the
 * scroll factor times the finger's distance.
 */
public class CustomLayoutManager extends LinearLayoutManager {

    private double scrollFactor = 1;

    public CustomLayoutManager(Context context) {
        super(context);
    }

    public void setScrollFactor(double scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollVerticallyBy((int) (dy * scrollFactor), recycler, state);
    }
}
