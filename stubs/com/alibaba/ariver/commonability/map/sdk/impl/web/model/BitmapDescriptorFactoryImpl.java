// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.web.model.BitmapDescriptorFactoryImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the web map SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.web.model;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptorFactory;
import com.alibaba.ariver.commonability.map.sdk.impl.web.WebMapSDKNode;
import com.alipay.mobile.map.web.model.BitmapDescriptor;
import com.alipay.mobile.map.web.model.BitmapDescriptorFactory;

/**
 * Wraps WebMap 3D's static BitmapDescriptorFactory behind the SDK-neutral factory interface. Every
 * method returns null when no descriptor can be produced.
 */
public class BitmapDescriptorFactoryImpl extends WebMapSDKNode<BitmapDescriptorFactory>
        implements IBitmapDescriptorFactory<BitmapDescriptorFactory> {
    public BitmapDescriptorFactoryImpl(BitmapDescriptorFactory bitmapDescriptorFactory) {
        super(bitmapDescriptorFactory);
    }

    @Override
    public IBitmapDescriptor fromBitmap(Bitmap bitmap) {
        // Uses the static factory method directly; the wrapped instance in mSDKNode is not
        // consulted.
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        if (descriptor != null) {
            return new BitmapDescriptorImpl(descriptor);
        }else {
            return null;
        }
    }

    @Override
    public IBitmapDescriptor fromView(View view) {
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
        return descriptor != null ? new BitmapDescriptorImpl(descriptor) : null;
    }

    @Override
    public IBitmapDescriptor fromResource(int id) {
        // The id is handed through unchanged as a resource id.
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(id);
        if (descriptor != null) {
            return new BitmapDescriptorImpl(descriptor);
        } else {
            return null;
        }
    }
}
