/*
 * Hosts two history pages, month card and times card, in a ViewPager below a PageTitleIndicator.
 * The platform from the starting intent picks the top bar title and is passed to both fragments.
 * Indicator taps move the pager and pager changes select the indicator, keeping the two in step;
 * the tag order must match the fragment order.
 */
package com.cytavel.userbundle.business.ridecard.history;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hello.rover.R;
import com.hello.rover.R2;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.ridecard.buy.view.PageTitleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行卡消费记录
 */
public class RideCardHistoryActivity extends BaseBackActivity {

    @BindView(R2.id.indicator)
    PageTitleIndicator indicator;

    @BindView(R2.id.detail_vp)
    ViewPager detailViewPager;


    private List<Fragment> fragments;

    /**
     * The platform is stored under the key that initViews reads, where a missing value becomes 0.
     */
    public static void start(Context context, int platform) {
        Intent starter = new Intent(context, RideCardHistoryActivity.class);
        starter.putExtra("platform", platform);
        context.startActivity(starter);
    }

    /**
     * The adapter reads the fragments list on demand, so it is set on the pager only after the
     * list is filled.
     */
    FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    };

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }

    @Override
    protected int submitFeedBack() {
        return R.layout.user_activity_ride_card_history;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setUnbinder(ButterKnife.bind(this));
        int platform = getIntent().getIntExtra("platform", 0);
        // 0 and 1 select a title; any other platform leaves the top bar's title untouched.
        if (platform == 0) {
            topBar.setTitle(getString(R.string.person_detail_card_all));
        } else if (platform == 1) {
            topBar.setTitle(getString(R.string.person_detail_card_ali));
        }
        fragments = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        tags.add(getString(R.string.user_month_card));
        tags.add(getString(R.string.user_times_card));
        // Tab 0 is the month card and tab 1 the times card, matching the fragments added below.
        indicator.create(tags);
        bindListeners();
        fragments.add(MonthCardHistoryFragment.newInstance(platform));
        fragments.add(TimesCardHistoryFragment.newInstance(platform));
        detailViewPager.setAdapter(pagerAdapter);
    }

    private void bindListeners() {
        indicator.setOnSelectListener(new PageTitleIndicator.OnSelectListener() {
            @Override
            public void onSelect(TextView textView, int position) {
                detailViewPager.setCurrentItem(position);
            }
        });

        detailViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // A tap has already selected this index, so this call returns early and the
                // tap-to-page-to-tab cycle stops.
                indicator.select(position);
            }
        });
    }
}
