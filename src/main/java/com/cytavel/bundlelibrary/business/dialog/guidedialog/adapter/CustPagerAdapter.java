package com.cytavel.bundlelibrary.business.dialog.guidedialog.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the guide dialog: one ready-made view per page.
 */
public class CustPagerAdapter extends PagerAdapter {

    private final List<View> views = new ArrayList<>();

    public void setData(List<View> data) {
        views.clear();
        if (data != null) {
            views.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
