/*
 * Creates Baidu bitmap descriptors from a bitmap, a view or a resource id through the SDK's static
 * factory methods. Each result is wrapped in BitmapDescriptorImpl, so callers see only the neutral
 * descriptor interface. Every method returns null when the SDK returns null, instead of wrapping a
 * missing descriptor.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptorFactory;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

public class BitmapDescriptorFactoryImpl extends BaiduMapSDKNode<BitmapDescriptorFactory> implements
        IBitmapDescriptorFactory<BitmapDescriptorFactory> {

    /**
     * The node is only stored by the base class. The factory methods below call the static SDK
     * methods and never read this instance.
     */
    public BitmapDescriptorFactoryImpl(BitmapDescriptorFactory node) {
        super(node);
    }

    @Override
    public IBitmapDescriptor fromBitmap(Bitmap image) {
        final BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(image);
        if (bitmapDescriptor != null) {
            return new BitmapDescriptorImpl(bitmapDescriptor);
        }
        return null;
    }

    @Override
    public IBitmapDescriptor fromView(View view) {
        IBitmapDescriptor bitmapDescriptor = null;
        final BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
        if (descriptor != null) {
            bitmapDescriptor = new BitmapDescriptorImpl(descriptor);
        }
        return bitmapDescriptor;
    }

    @Override
    public IBitmapDescriptor fromResource(int resourceId) {
        IBitmapDescriptor bitmapDescriptor = null;
        final BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(resourceId);
        if (descriptor != null) {
            bitmapDescriptor = new BitmapDescriptorImpl(descriptor);
        }
        return bitmapDescriptor;
    }

}
