/*
 * Starts the native side of the Cube renderer and registers this module's factory proxies with the
 * kernel. init loads the AntKV native library and then calls K.setup with the context.
 * registerProxies appends four LazyProxyManifest entries to a caller-supplied list: the app, page
 * and view factory roles resolve to MRCompFactory, and NXImageLoader resolves to
 * NXImageLoaderProxy. No instance is created here; each one comes from a LazyGetter.
 */
package com.mpaas.mriver.integration.cube;

import android.content.Context;
import android.util.Log;

import com.alibaba.ariver.app.api.ui.RVViewFactory;
import com.alibaba.ariver.app.proxy.RVAppFactory;
import com.alibaba.ariver.app.proxy.RVPageFactory;
import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alipay.k.K;
import com.alipay.mobile.antkv.AntKVLibraryLoader;
import com.mpaas.mriver.engine.cube.image.NXImageLoader;
import com.mpaas.mriver.integration.MRCompFactory;
import com.mpaas.mriver.integration.proxy.NXImageLoaderProxy;

import java.util.List;

public class CubeAdapter {

  public static final String TAG = "CubeAdapter";

  public static void init(Context context) {
    Log.d(TAG, "init cube mriver");
    // The native library is loaded before K.setup runs, and both calls are static, so init needs
    // no instance of this class.
    AntKVLibraryLoader.loadLibrary();
    K.setup(context);
    Log.d(TAG, "init cube mriver end");
  }

  /**
   * The list is raw, so add accepts the manifests without a type check. Each getter builds a new
   * MRCompFactory whenever it is invoked, so the three factory roles never share one object.
   */
  public static void registerProxies(List manifests) {
    Log.d(TAG, "registerProxies");

    manifests.add(new RVManifest.LazyProxyManifest(RVAppFactory.class, new RVProxy.LazyGetter<RVAppFactory>() {
      @Override
      public RVAppFactory get() {
        return new MRCompFactory();
      }
    }));
    manifests.add(new RVManifest.LazyProxyManifest(RVPageFactory.class, new RVProxy.LazyGetter<RVPageFactory>() {
      @Override
      public RVPageFactory get() {
        return new MRCompFactory();
      }
    }));
    manifests.add(new RVManifest.LazyProxyManifest(RVViewFactory.class, new RVProxy.LazyGetter<RVViewFactory>() {
      @Override
      public RVViewFactory get() {
        return new MRCompFactory();
      }
    }));

    manifests.add(new RVManifest.LazyProxyManifest(NXImageLoader.class, new RVProxy.LazyGetter<NXImageLoader>() {
      @Override
      public NXImageLoader get() {
        return new NXImageLoaderProxy();
      }
    }));

  }

}
