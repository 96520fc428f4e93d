package com.cytavel.mapbundle.infowindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

/**
 * The map's default info window: the marker's title, and its snippet on a second line when there
 * is one. A marker without a title shows no window.
 */
public class CommonInfoWindowAdapter implements AMap.InfoWindowAdapter {

    private final Context context;

    public CommonInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (TextUtils.isEmpty(marker.getTitle())) {
            return null;
        }
        TextView textView = new TextView(context);
        String snippet = marker.getSnippet();
        textView.setText(TextUtils.isEmpty(snippet) ? marker.getTitle() : marker.getTitle() + "\n" + snippet);
        return textView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
