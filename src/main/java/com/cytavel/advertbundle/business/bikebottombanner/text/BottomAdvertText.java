/*
 * Maps a business type to localized title strings: 1 selects the bike strings, 2 the ebike
 * strings, and any other value returns null. AdvertGroupView combines both results into ubt ids.
 */
package com.cytavel.advertbundle.business.bikebottombanner.text;

import android.content.Context;

import com.hello.rover.R;

/**
 *
 * <p>
 * 详细描述： 尾部广告文本帮助类
 */
public class BottomAdvertText {

    public static String getBottomTitle(Context context,int businessType) {
        if(businessType == 1) {
            return context.getString(R.string.ad_str_bike);
        }else if(businessType == 2) {
            return context.getString(R.string.ad_str_ebike);
        }
        return null;
    }

    public static String getBottomTitlePrefix(Context context,int businessType) {
        if(businessType == 1) {
            return context.getString(R.string.ad_str_bike_prefix);
        }else if(businessType == 2) {
            return context.getString(R.string.ad_str_ebike_prefix);
        }
        return null;
    }

}
