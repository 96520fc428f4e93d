/*
 * Hosts lightweight components inside the embed elements of a page: it creates each component by
 * reflection from its type and passes lifecycle and bridge events on to all of them. Rendering
 * takes two passes. First, getView returns an empty FrameLayout stored with the requested size and
 * params, and tells the page that the element can render. When a render call for that element
 * arrives, onReceivedRender creates the component, adds its view into that FrameLayout and stores
 * the component. Two concurrent maps share element ids as keys: created components and pending
 * containers. Once a component exists, later getView calls for its id go straight to it.
 */
package com.mpaas.mriver.integration.embed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 承载轻量级组件的嵌入视图，继承 '{@link BaseEmbedView}'
 */
public class MRComponentView extends BaseEmbedView {
  private static final String TAG = "MRComponentView";

  /**
   * Held weakly so this view does not keep the page alive. It is replaced whenever getOuterPage
   * returns a page.
   */
  private WeakReference<Page> mOutPageWeakReference;
  /**
   * Components created by onReceivedRender, keyed by element id. Every lifecycle and message
   * callback iterates it; as a ConcurrentHashMap it can be iterated while entries are added,
   * without ConcurrentModificationException.
   */
  private Map<String, IMREmbedView> mMREmbedViews;
  private List<String> mBaseViewIds;
  /** 这个值存储Embed view component view相关的信息，key为embed view id */
  private Map<String, EmbedViewObject> mEmbedViewList;

  /**
   * Pending render target for one element: the size and params from the first getView call, plus
   * the root FrameLayout that the component's view is later added to.
   */
  public static class EmbedViewObject {
    int mWidth;
    int mHeight;
    Map<String, String> mParams;
    FrameLayout mRootView;
  }

  public MRComponentView() {
    RVLogger.e(TAG, "Constructed, hash=" + hashCode());
    mMREmbedViews = new ConcurrentHashMap<>();
    mBaseViewIds = new ArrayList<>();
    mEmbedViewList = new ConcurrentHashMap<>();
  }

  /**
   * The reference is rebuilt on each call where getOuterPage is non-null, so it follows the
   * current outer page. If getOuterPage later returns null, the last stored reference is used. On
   * a first call with no outer page it wraps null and returns null.
   */
  private Page getOutPageReference() {
    if (mOutPageWeakReference == null || getOuterPage() != null) {
      mOutPageWeakReference = new WeakReference<>(getOuterPage());
    }

    return mOutPageWeakReference.get();
  }

  /**
   * 获取component的id
   * <p>TINY_COMPONENT类型的组件和newembedbase组件，id为viewId，其他的组件用params里的id</p>
   */
  private String getElementId(String viewId, Map<String, String> params) {
    // A missing type falls to the else branch, so the id param is used. If that is also absent the
    // element id is null, and the ConcurrentHashMap lookups in getView then throw; getView catches
    // this and returns null.
    String type = params.get("type");
    String elementId;
    if (TextUtils.equals("TINY_COMPONENT", type) || TextUtils.equals("newembedbase", type)) {
      elementId = viewId;
    } else {
      elementId = params.get("id");
    }
    return elementId;
  }

  /**
   * Before a component exists for the element, this returns an empty MATCH_PARENT FrameLayout
   * cached by element id. Once onReceivedRender has created the component, it delegates to that
   * component. Returns null for a missing page or activity, null or empty params, or any
   * exception.
   */
  @Override
  public View getView(int width, int height, String viewId, String mType, Map<String, String> params) {
    RVLogger.d(TAG, "getView, viewId=" + viewId + ", mType=" + mType + ", dimension=" + width + "x" + height + ", params=" + params);

    Page page = getOutPageReference();
    if (page == null) {
      return null;
    }

    Activity activity = page.getPageContext().getActivity();
    if (activity == null) {
      return null;
    }

    try {
      if (params != null && !params.isEmpty() && this.mMREmbedViews != null) {
        String type = params.get("type");
        String elementId = getElementId(viewId, params);
        // 如果新的页面实例， mMREmbedViews中不存在， 则新建对应的IMPEmbedView实例。
        // 如果已经存在，则复用之前的实例
        if (!mMREmbedViews.containsKey(elementId)) {
          RVLogger.d(TAG, "H5EmbededViewProviderImpl getEmbedView init, id: " + elementId + ", type: " + type);
          // This map is keyed by element id, the same id onReceivedRender looks it up by.
          EmbedViewObject embedViewObject = mEmbedViewList.get(elementId);
          // Only the first call for an id creates the container and sends canrender. Repeat calls
          // made before the component exists return the same FrameLayout, send nothing, and keep
          // the original size and params.
          if (embedViewObject == null) {
            RVLogger.d(TAG, "H5EmbededViewProviderImpl embedViewObject null");
            // 如果是第一次， 那么创建一个新的对象，然后返回一个具有规定尺寸的RootView（一个FrameLayout）
            // 用于承载后续加载的自定义View
            embedViewObject = new EmbedViewObject();
            // The FrameLayout fills its parent. The requested width and height are only stored,
            // for the component's later getView.
            embedViewObject.mRootView = new FrameLayout(activity);
            embedViewObject.mRootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
              FrameLayout.LayoutParams.MATCH_PARENT));
            embedViewObject.mWidth = width;
            embedViewObject.mHeight = height;
            embedViewObject.mParams = params;
            mEmbedViewList.put(elementId, embedViewObject);
            // notify the page that the component can render
            if (page != null && page.getRender().getRenderBridge() != null) {
              JSONObject data = new JSONObject();
              data.put("elementid", elementId);
              // Sent through EngineUtils.sendToRender on the outer page's render, with the element
              // id as the only field.
              sendMsgToH5("nbcomponent.canrender", data);
            }
          }
          RVLogger.d(TAG, "H5EmbededViewProviderImpl embedViewObject: " + embedViewObject.mRootView);
          return embedViewObject.mRootView;
        }

        RVLogger.d(TAG, "H5EmbededViewProviderImpl getEmbedView reuse");
        // The component builds its view for the new size and params; the pending container is not
        // used on this path.
        return mMREmbedViews.get(elementId).getView(width, height, viewId, type, params);
      }
    } catch (Throwable throwable) {
      RVLogger.e(TAG, "getEmbedView catch throwable ", throwable);
    }

    return null;
  }

  /**
   * Looks up the component class for type through RVEmbedProxy, instantiates it, gives it the
   * element id, then calls onCreate with the activity, the outer page and this host. It returns
   * null when no class is registered, when the class does not implement IMREmbedView, or when
   * construction or onCreate throws; onReceivedRender then creates nothing.
   */
  private IMREmbedView getEmbedViewWrapper(Context context, String elementId, String type) {
    IMREmbedView embedView = null;
    Class<?> clazz = RVProxy.get(RVEmbedProxy.class).getEmbedViewClass(type);
    if (clazz == null) {
      RVLogger.w(TAG, "getEmbedViewWrapper reflect clazz == null " + clazz);
      return null;
    }

    try {
      if (!IMREmbedView.class.isAssignableFrom(clazz)) {
        return null;
      }

      // newInstance needs an accessible no-argument constructor. Without one it throws, and the
      // catch returns null.
      Object object = clazz.newInstance();
      embedView = (IMREmbedView) object;
      if (embedView == null) {
        RVLogger.w(TAG, "getEmbedViewWrapper reflect embedView == null " + clazz);
        return null;
      }

      if (object instanceof IMREmbedView) {
        embedView.initElementId(elementId);
      }

      embedView.onCreate(context, getOutPageReference(), this);
    } catch (Throwable throwable) {
      RVLogger.e(TAG, "getEmbedViewWrapper reflect catch exception " + clazz, throwable);
      return null;
    }

    return embedView;
  }

  /**
   * This callback and the lifecycle ones that follow share one pattern. Each forwards to every
   * created component, with a catch per component so one failure does not skip the rest, and an
   * outer catch around the whole loop.
   */
  @Override
  public void onEmbedViewVisibilityChanged(int visibility) {
    RVLogger.d(TAG, "onEmbedViewVisibilityChanged, viewId=" + getViewId() + ", mType=" + getType() + ", reason=" + visibility);
    try {
      if (this.mMREmbedViews != null) {
        for (String id : this.mMREmbedViews.keySet()) {
          try {
            this.mMREmbedViews.get(id).onEmbedViewVisibilityChanged(visibility);
          } catch (Throwable throwable) {
            RVLogger.e(TAG, "onEmbedViewVisibilityChanged catch throwable ", throwable);
          }
        }
      }
    } catch (Throwable throwable) {
      RVLogger.e(TAG, "onEmbedViewVisibilityChanged catch throwable ", throwable);
    }
  }

  @Override
  public void onWebViewResume() {
    RVLogger.d(TAG, "onWebViewResume");
    try {
      if (this.mMREmbedViews != null) {
        for (String id : this.mMREmbedViews.keySet()) {
          try {
            this.mMREmbedViews.get(id).onWebViewResume();
          } catch (Throwable throwable) {
            RVLogger.e(TAG, "onWebViewResume catch throwable ", throwable);
          }
        }
      }
    } catch (Throwable throwable) {
      RVLogger.e(TAG, "onWebViewResume catch throwable ", throwable);
    }
  }

  @Override
  public void onWebViewPause() {
    RVLogger.d(TAG, "onWebViewPause");
    try {
      if (this.mMREmbedViews != null) {
        for (String id : this.mMREmbedViews.keySet()) {
          try {
            this.mMREmbedViews.get(id).onWebViewPause();
          } catch (Throwable throwable) {
            RVLogger.e(TAG, "onWebViewPause catch throwable ", throwable);
          }
        }
      }
    } catch (Throwable throwable) {
      RVLogger.e(TAG, "onWebViewPause catch throwable ", throwable);
    }
  }

  @Override
  public void onDestroy() {
    // super.onDestroy runs before the components are destroyed. The maps are not cleared here.
    super.onDestroy();
    RVLogger.d("MRComponentView-ReleaseCall", "onEmbedViewDestory");
    try {
      if (this.mMREmbedViews != null) {
        for (String id : this.mMREmbedViews.keySet()) {
          try {
            this.mMREmbedViews.get(id).onDestroy();
          } catch (Throwable throwable) {
            RVLogger.e(TAG, "onDestroy catch throwable ", throwable);
          }
        }
      }
    } catch (Throwable throwable) {
      RVLogger.e(TAG, "onDestroy catch throwable ", throwable);
    }
  }

  @Override
  public void onAttachedToWebView() {
    RVLogger.d(TAG, "onAttachedToWebView");
    try {
      if (this.mMREmbedViews != null) {
        for (String id : this.mMREmbedViews.keySet()) {
          try {
            this.mMREmbedViews.get(id).onAttachedToWebView();
          } catch (Throwable throwable) {
            RVLogger.e(TAG, "onAttachedToWebView catch throwable ", throwable);
          }
        }
      }
    } catch (Throwable throwable) {
      RVLogger.e(TAG, "onAttachedToWebView catch throwable ", throwable);
    }
  }

  @Override
  public void onDetachedToWebView() {
    RVLogger.d(TAG, "onDetachedToWebView");
    try {
      if (this.mMREmbedViews != null) {
        for (String id : this.mMREmbedViews.keySet()) {
          try {
            this.mMREmbedViews.get(id).onDetachedToWebView();
          } catch (Throwable throwable) {
            RVLogger.e(TAG, "onDetachedToWebView catch throwable ", throwable);
          }
        }
      }
    } catch (Throwable throwable) {
      RVLogger.e(TAG, "onDetachedToWebView catch throwable ", throwable);
    }
  }

  @Override
  public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    RVLogger.d(TAG, "onDetachedToWebView");
    try {
      if (this.mMREmbedViews != null) {
        for (String id : this.mMREmbedViews.keySet()) {
          try {
            this.mMREmbedViews.get(id).onRequestPermissionResult(requestCode, permissions, grantResults);
          } catch (Throwable throwable) {
            RVLogger.e(TAG, "onRequestPermissionResult catch throwable ", throwable);
          }
        }
      }
    } catch (Throwable throwable) {
      RVLogger.e(TAG, "onRequestPermissionResult catch throwable ", throwable);
    }
  }

  /**
   * Broadcasts each message to every component with the same bridgeCallback, not only the one
   * element it may concern. SUCCESS is then sent on that callback after the loop, even if a
   * component threw. An empty action does nothing and sends no response.
   */
  @Override
  public void onReceivedMessage(String action, JSONObject params, BridgeCallback bridgeCallback) {
    RVLogger.d(TAG, "onReceivedMessage, actionType=" + action + ", data=" + params);

    if (!TextUtils.isEmpty(action) && this.mMREmbedViews != null) {
      try {
        for (String id : this.mMREmbedViews.keySet()) {
          try {
            this.mMREmbedViews.get(id).onReceivedMessage(action, params, bridgeCallback);
          } catch (Throwable throwable) {
            RVLogger.e(TAG, "onReceivedMessage catch throwable ", throwable);
          }
        }

        this.notifySuccess(bridgeCallback);

      } catch (Exception e) {
        RVLogger.e(TAG, e);
      }

    }

  }

  /**
   * Creates an element's component on its first render call and reuses it afterward; every call is
   * then forwarded to that component. On creation, if getView already left a container for this
   * id, the component's view is built with the stored size and params and added to it. Otherwise
   * the component is still stored, but no view is attached here. A missing page, activity or
   * component class returns early without answering the callback.
   */
  @Override
  public void onReceivedRender(JSONObject params, BridgeCallback bridgeCallback) {
    RVLogger.d(TAG, "onReceivedRender, jsonObject=" + params);

    if (this.mMREmbedViews == null) {
      return;
    }

    // 对应网页上 <embed .../> 标签里的id
    String id = params.getString("element");
    String type = params.getString("type");

    IMREmbedView embedView = mMREmbedViews.get(id);
    if (embedView == null) {
      Page page = getOutPageReference();
      if (page == null) {
        RVLogger.d(TAG, "onReceivedRender, page null");
        return;
      }
      Activity context = page.getPageContext().getActivity();
      if (context == null) {
        RVLogger.d(TAG, "onReceivedRender, context null");
        return;
      }
      embedView = getEmbedViewWrapper(context, id, type);
      if (embedView == null) {
        RVLogger.d(TAG, "onReceivedRender, imrEmbedView null");
        return;
      }
      EmbedViewObject embedViewObject = mEmbedViewList.get(id);
      RVLogger.d(TAG, "onReceivedRender, embedViewObject: " + embedViewObject);
      if (embedViewObject != null) {
        View view = embedView.getView(embedViewObject.mWidth, embedViewObject.mHeight, id, type, embedViewObject.mParams);
        RVLogger.d(TAG, "onReceivedRender, embedViewObject: view=" + view);
        if (view != null) {
          embedViewObject.mRootView.addView(view);
        }
      }
      // Storing the component switches later getView calls for this id from the container to the
      // component.
      mMREmbedViews.put(id, embedView);
    }

    try {
      embedView.onReceivedRender(params, bridgeCallback);
    } catch (Exception e) {
      RVLogger.e(TAG, e);
    }

  }

  @Override
  public Bitmap getSnapshot() {
    // No snapshot is produced; callers always get null.
    return null;
  }

  @Override
  public String getType() {
    return "mpaas-component";
  }

  /**
   * Does nothing when the callback is null.
   */
  protected void notifySuccess(BridgeCallback bridgecallback) {
    if (null != bridgecallback) {
      RVLogger.d(TAG, "notifySuccess");
      bridgecallback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }
  }

  /**
   * The message is dropped if the outer page is no longer reachable.
   */
  protected void sendMsgToH5(String action, JSONObject data) {
    Page page = getOutPageReference();
    if (page != null) {
      EngineUtils.sendToRender(page.getRender(), action, data, null);
    }
  }

}
