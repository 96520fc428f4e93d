/*
 * Creates embed views through the default provider's lookup and only adds logging: a view that is
 * found is logged at debug level and returned, while an unknown type is logged as an error and
 * yields null.
 */
package com.mpaas.mriver.integration.embed;

import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.integration.embedview.DefaultEmbedViewProvider;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class MREmbedViewFactory extends DefaultEmbedViewProvider {
  private static final String TAG = "MrAriverInt:MREmbedViewFactory";

  @Override
  public IEmbedView createEmbedView(String type){
    IEmbedView iEmbedView = super.createEmbedView(type);
    if(iEmbedView != null){
      RVLogger.d(TAG, "getEmbedView from RVManifest type=" + type);
      return iEmbedView;
    }
    RVLogger.e(TAG, "getEmbedView type=" + type + " is null");
    return null;
  }

}
