/*
 * Turns bitmaps, views and resource ids into IBitmapDescriptor wrappers around SDK
 * BitmapDescriptor objects. fromView snapshots the view with BitmapUtils and then reuses
 * fromBitmap, so all three paths end in the same wrapping step. The factory instance passed to the
 * constructor isn't consulted, since every method calls the SDK's static factory methods.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.model;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptorFactory;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.impl.google.tools.BitmapUtils;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class BitmapDescriptorFactoryImpl extends GoogleMapSDKNode<BitmapDescriptorFactory>
        implements IBitmapDescriptorFactory<BitmapDescriptorFactory> {
    public BitmapDescriptorFactoryImpl(BitmapDescriptorFactory bitmapDescriptorFactory) {
        super(bitmapDescriptorFactory);
    }

    @Override
    public IBitmapDescriptor fromBitmap(Bitmap bitmap) {
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        if (descriptor != null) {
            // A null SDK descriptor becomes null instead of a wrapper around null.
            return new BitmapDescriptorImpl(descriptor);
        }else {
            return null;
        }
    }

    @Override
    public IBitmapDescriptor fromView(View view) {
        Bitmap bitmap = BitmapUtils.snapshot(view);
        // A failed snapshot returns null without calling the SDK.
        if (bitmap != null) {
            return fromBitmap(bitmap);
        } else {
            return null;
        }
    }

    @Override
    public IBitmapDescriptor fromResource(int id) {
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(id);
        if (descriptor != null) {
            return new BitmapDescriptorImpl(descriptor);
        } else {
            return null;
        }
    }
}
