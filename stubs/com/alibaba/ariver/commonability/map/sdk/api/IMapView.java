// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.IMapView of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public interface IMapView<T> extends IMapSDKNode<T> {
    IAMap getMap();

    View getMapView();

    void onCreate(Bundle bundle);

    void onResume();

    void onPause();

    void onDestroy();

    void onSaveInstanceState(Bundle bundle);

    void loadWorldVectorMap(boolean enabled);

    void addView(View view, ViewGroup.LayoutParams params);

    void removeView(View view);

    int getChildCount();

    View getChildAt(int index);
}
