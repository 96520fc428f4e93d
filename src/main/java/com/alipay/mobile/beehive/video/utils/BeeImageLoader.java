/*
 * Loads video cover bitmaps and placeholder images through MultimediaImageService. Frame loading
 * runs on an IO executor from TaskScheduleService: it looks in the cache by key, and on a miss
 * MediaMetadataRetriever extracts a frame from a URL or local path and can save it back to the
 * cache; the result goes to an ILoadListener. loadFrameFromUps first resolves a vid to a CDN URL
 * through the UPS video info request, then loads that URL with the vid as cache key.
 * loadFrameFromJungleId draws the drawable the image service delivers into a bitmap, and
 * loadFrameFromLocalId waits until the ImageView has a size before loading a placeholder. The only
 * shared state is the image service reference, looked up in the constructor.
 */
package com.alipay.mobile.beehive.video.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APCacheBitmapReq;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageLoadRequest;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CacheImageOptions;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.MicroServiceUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.UpsVideoInfoRequest;
import com.youku.playerservice.data.IVideoInfoRequest;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.StreamSegItem;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.util.Callable;
import com.youku.upsplayer.data.ConnectStat;

import java.util.HashMap;

public class BeeImageLoader {
  /**
   * Filled by getImageService, which the constructor calls; loadFrameFromJungleId and
   * getVideoFrame read this field directly, so they rely on that lookup having returned a service.
   */
  protected MultimediaImageService mImageService;
  private static final String TAG = "[VideoInfoPlugin]BeeImageLoader";

  /**
   * Passed by loadPlaceHolder both on the image request and as the business argument of loadImage.
   */
  private String mBusinessId;

  public BeeImageLoader(String businessId) {
    mBusinessId = businessId;
    getImageService();
  }

  /**
   * Result of requestUps: on success key is the vid and url is the first stream segment's CDN URL;
   * failures carry -100 or the video request error's code.
   */
  public interface IRequestListener {
    public void onSuccess(String key, String url);

    public void onFailed(int err, Exception exception);
  }

  /**
   * Error codes seen here are -100 (no bitmap or no scheduler in loadFrameFromUps), -101
   * (exception during extraction), -102 (no scheduler) or the image service's return code.
   */
  public interface ILoadListener {
    /** 返回结果 */
    public void onSuccess(String path, Bitmap bitmap);

    public void onFailed(int err, Exception exception);
  }

  /**
   * Runs on the IO executor; vid is resolved to a CDN URL through the video info request and is
   * used as the cache key. Without a TaskScheduleService the listener gets -100 synchronously.
   */
  public void loadFrameFromUps(final Context context, final String vid, final String ccode, final ILoadListener listener) {
    TaskScheduleService ts = MicroServiceUtil.getService(TaskScheduleService.class);
    if (ts != null) {
      ts.acquireExecutor(TaskScheduleService.ScheduleType.IO).execute(
          new Runnable() {
            @Override
            public void run() {
              requestUps(context, vid, ccode, new IRequestListener() {
                @Override
                public void onSuccess(String key, String url) {
                  realLoadBitmapFromUrlOrLocalPath(url, key, listener);
                }

                @Override
                public void onFailed(int err, Exception exception) {
                  if (listener != null) {
                    listener.onFailed(err, exception);
                  }
                }
              });
            }
          }
      );
    } else {
      if (listener != null) {
        listener.onFailed(-100, null);
      }
    }
  }

  /**
   * Uses the path itself as the cache key, and an extracted frame is always written to the disk
   * cache.
   */
  public void loadBitmapFromUrlOrLocalPath(final String path, ILoadListener listener) {
    realLoadBitmapFromUrlOrLocalPath(path, path, listener);
  }
  /**
   * executeCd decides whether a freshly extracted frame is saved to the cache; a cache hit is
   * returned either way.
   */
  public void loadBitmapFromUrlOrLocalPath(final String path, ILoadListener listener, final boolean executeCd) {
    reloadBitmapFromUrlOrLocalPath(path, path, listener, executeCd);
  }

  /** 通过jungleId加载封面图 */
  public void loadFrameFromJungleId(String jungleId, final ILoadListener callback) {
    // 1.请求jungleId的drawable
    APDisplayer displayer = new APDisplayer() {
      @Override
      public void display(View view, Drawable drawable, String imageKey) {
        LogUtils.error2(TAG, "loadFrameFromJungleId, in display");
        if (drawable == null) {
          return;
        }
        try {
          // 2.计算一下尺寸
          int width = drawable.getIntrinsicWidth();
          int height = drawable.getIntrinsicHeight();
          LogUtils.error2(TAG, "loadFrameFromJungleId, in display, dimension="+width+"x"+height);

          // 3.创建bitmap
          Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE
              ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
          Canvas canvas = new Canvas(bitmap);

          // 4.设置drawable的边界，再将其绘制到canvas上
          drawable.setBounds(0, 0, width, height);
          drawable.draw(canvas);

          // 5.将bitmap回调出去
          if (bitmap != null) {
            LogUtils.warn(TAG, "loadFrameFromJungleId, bitmap size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
            if (callback != null) {
              callback.onSuccess(jungleId, bitmap);
            }
          } else {
            if (callback != null) {
              callback.onFailed(-100, null);
            }
          }
        } catch (Exception e) {
          LogUtils.error(TAG, e);
          if (callback != null) {
            callback.onFailed(-100, null);
          }
        }
      }
    };
    DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(displayer).build();
    // The download callback only logs success, since the bitmap is delivered by the displayer; on
    // error the response's return code value is passed to the listener.
    mImageService.loadCustomImage(jungleId, null, options, new APImageDownLoadCallback() {
      @Override
      public void onSucc(APImageDownloadRsp rsp) {
        LogUtils.debug(TAG, "loadFrameFromJungleId, loadCustomImage, onSucc");
      }

      @Override
      public void onProcess(String key, int progress) {

      }

      @Override
      public void onError(APImageDownloadRsp rsp, Exception e) {
        LogUtils.debug(TAG, "loadFrameFromJungleId, loadCustomImage, onError");
        if (callback != null) {
          callback.onFailed(rsp.getRetmsg().getCode().value(), e);
        }
      }
    }, "beevideo");
  }

  /**
   * Lets path and key differ, so a URL resolved by UPS can be cached under the vid; this variant
   * always saves new frames to the cache.
   */
  private void realLoadBitmapFromUrlOrLocalPath(final String path, final String key, final ILoadListener listener) {
    reloadBitmapFromUrlOrLocalPath(path, key, listener, true);
  }

  /**
   * The listener is called on the IO thread for a frame (onSuccess), a null frame (-100) or an
   * exception (-101); without a scheduler it gets -102 synchronously on the caller's thread.
   */
  private void reloadBitmapFromUrlOrLocalPath(final String path, final String key, final ILoadListener listener, final boolean executeCd) {
    LogUtils.debug(TAG, "realLoadBitmapFromUrlOrLocalPath, key=" + key + ", path=" + path);
    TaskScheduleService ts = MicroServiceUtil.getService(TaskScheduleService.class);
    if (ts != null) {
      ts.acquireExecutor(TaskScheduleService.ScheduleType.IO).execute(
          new Runnable() {
            @Override
            public void run() {
              try {
                // Time 0 with OPTION_PREVIOUS_SYNC asks for the sync frame at or before the start,
                // i.e. the first key frame.
                Bitmap bitmap = getVideoFrame(path, key, 0, executeCd);
                if (bitmap != null) {
                  LogUtils.debug(TAG, "loadBitmapFromUrlOrLocalPath, bitmap size=" + bitmap.getWidth()+"x"+bitmap.getHeight());
                  if (listener != null) {
                    // Success reports the path, not the key, so callers of loadFrameFromUps
                    // receive the CDN URL.
                    listener.onSuccess(path, bitmap);
                  }
                } else {
                  if (listener != null) {
                    listener.onFailed(-100, null);
                  }
                }
              } catch (Exception e) {
                LogUtils.error(TAG, e);
                if (listener != null) {
                  listener.onFailed(-101, e);
                }
              }
            }
          }
      );
    } else {
      LogUtils.error2(TAG, "loadBitmapFromUrlOrLocalPath failed, ts is null!");
      if (listener != null) {
        listener.onFailed(-102, null);
      }
    }
  }

  /** 在ImageView有尺寸后加载placeholder */
  public void loadFrameFromLocalId(final ImageView imageView, final String path, final Drawable defaultDrawable) {
    // Checked because loadPlaceHolder only sends width and height to the image service when both
    // are positive, and before layout they are 0.
    if (imageView.getWidth() > 0 && imageView.getHeight() > 0) {
      LogUtils.debug(TAG, "loadPlaceHolder, call loadPlaceHolder directly");
      loadPlaceHolder(imageView, path, defaultDrawable);
    } else {
      LogUtils.debug(TAG, "loadPlaceHolder, add TreeObserver");
      imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          // Removed first so it runs once; returning false cancels this draw pass, and the load
          // then starts with the measured size.
          imageView.getViewTreeObserver().removeOnPreDrawListener(this);
          LogUtils.debug(TAG, "loadPlaceHolder, onPreDraw, call loadPlaceHolder now");
          loadPlaceHolder(imageView, path, defaultDrawable);
          return false;
        }
      });
    }
  }

  /**
   * The user agent joins the SDK label, app version, "Android", OS release and device model with
   * semicolons.
   */
  private void requestUps(final Context context, final String vid, String ccode, final IRequestListener callback) {
    PlayVideoInfo videoInfo = new PlayVideoInfo();
    videoInfo.setVid(vid);
    String versionName = getVersionName();
    String userAgent = "AlipayPlayerSdk;" + versionName + ";" + "Android" + ";" + Build.VERSION.RELEASE + ";" + Build.MODEL;

    PlayerConfig config = new PlayerConfig();
    // The ccode set here is kept unless the caller passes a non-empty one; the app version also
    // fills the OS version field, and dynamic properties always resolve to an empty string.
    config.setCCode("YOUR_CCODE").setVerName("1.0.0").setUserAgent(userAgent).setOsVersion(versionName)
        .setDynamicProperties(new Callable<String>() {
          @Override
          public String call(String s) {
            return "";
          }
        });
    if (!TextUtils.isEmpty(ccode)) {
      config.setCCode(ccode);
    }

    UpsVideoInfoRequest req = new UpsVideoInfoRequest(context, config, new PlayTimeTrack());
    req.request(videoInfo, new IVideoInfoRequest.Callback() {
      @Override
      public void onSuccess(SdkVideoInfo sdkVideoInfo) {
        LogUtils.debug(TAG, "loadBitmapFromUrlOrLocalPath, do ups onSuccess");
        if (sdkVideoInfo == null || sdkVideoInfo.getCurrentBitStream() == null
            || sdkVideoInfo.getCurrentBitStream().getStreamSegList() == null || sdkVideoInfo.getCurrentBitStream().getStreamSegList().size() <= 0) {
          callback.onFailed(-100, null);
          return;
        }
        // Only the first segment of the current bit stream is used; its CDN URL is enough to read
        // the opening frame.
        StreamSegItem segItem = (StreamSegItem) sdkVideoInfo.getCurrentBitStream().getStreamSegList().get(0);
        String cdnUrl = segItem.getCDNUrl();
        LogUtils.debug(TAG, "loadBitmapFromUrlOrLocalPath, cdnUrl="+cdnUrl);
        if (callback != null && !TextUtils.isEmpty(cdnUrl)) {
          // The vid, not the URL, is returned as the key, so the extracted frame is cached under
          // the video id.
          callback.onSuccess(vid, cdnUrl);
        } else {
          callback.onFailed(-100, null);
        }
      }

      @Override
      public void onStat(ConnectStat connectStat) {

      }

      @Override
      public void onFailure(VideoRequestError videoRequestError) {
        // A null error object produces no callback, so the listener then hears nothing.
        if (callback != null && videoRequestError != null) {
          callback.onFailed(videoRequestError.getErrorCode(), null);
        }
      }
    });
  }

  private Bitmap getVideoFrame(String path, String key, long frameTime) {
    return getVideoFrame(path, key, frameTime, true);
  }

  private Bitmap getVideoFrame(String path, String key, long frameTime, boolean executeCd) {
    APCacheBitmapReq cacheBitmapReq = new APCacheBitmapReq(key);
    // A cache hit returns at once without opening the retriever, whatever executeCd says.
    Bitmap b = mImageService.loadCacheBitmap(cacheBitmapReq);
    if (b != null) {
      LogUtils.error2(TAG, "getVideoFrame, has cache for key=" + key);
      return b;
    }
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    Bitmap bitmap = null;
    try {
      // Any path beginning with "http", https included, uses the URL overload with empty headers;
      // anything else is opened as a file path.
      if (path.startsWith("http")) {
        retriever.setDataSource(path, new HashMap<String, String>());
      } else {
        retriever.setDataSource(path);
      }
      bitmap = retriever.getFrameAtTime(frameTime, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
      // With executeCd false nothing is cached, so the next call for the same key extracts the
      // frame again.
      if (bitmap != null && executeCd) {
        LogUtils.error2(TAG, "getVideoFrame, save bitmap to cache");
        CacheImageOptions cioptions=new CacheImageOptions();
        cioptions.setCacheInDisk(true);
        mImageService.saveImageCache(bitmap, key, cioptions, "beevideo");
      }
    } catch (IllegalArgumentException ex) {
      LogUtils.error(TAG, ex);
      return null;
    } catch (Exception ex) {
      LogUtils.error(TAG, ex);
      return null;
    } finally {
      // Runs on every path, including the early null returns from the catch blocks, so the
      // retriever's native resources are freed.
      try {
        retriever.release();
      } catch (RuntimeException | java.io.IOException ex) {
        LogUtils.error(TAG, ex);
      }
    }
    return bitmap;
  }

  private void loadPlaceHolder(final ImageView imageView, final String path, final Drawable defaultDrawable) {
    LogUtils.debug(TAG, "loadPlaceHolder, placeHolderId=" + path);
    APImageLoadRequest req = new APImageLoadRequest();
    req.imageView = imageView;
    if (imageView != null && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
      LogUtils.debug(TAG, "loadPlaceHolder, view dimension=" + imageView.getWidth() + "x" + imageView.getHeight());
      req.width = imageView.getWidth();
      req.height = imageView.getHeight();
    }
    req.path = path;
    req.defaultDrawable = defaultDrawable;
    req.businessId = mBusinessId;
    req.setBizType("beehive");
    req.callback = new APImageDownLoadCallback() {

      @Override
      public void onSucc(APImageDownloadRsp apImageDownloadRsp) {
        LogUtils.debug(TAG, "loadPlaceHolder, onSucc, rsp=" + apImageDownloadRsp);
      }

      @Override
      public void onProcess(String key, int progress) {
        LogUtils.debug(TAG, "loadPlaceHolder, onProcess, i=" + progress);
      }

      @Override
      public void onError(APImageDownloadRsp apImageDownloadRsp, Exception e) {
        LogUtils.errorWithCause(TAG, "loadPlaceHolder, onError, rsp=" + apImageDownloadRsp, e);
      }
    };
    getImageService().loadImage(req, mBusinessId);
  }

  private MultimediaImageService getImageService() {
    // Resolved lazily from the micro application context; if the lookup returns null the field
    // stays null and the next call tries again.
    if (mImageService == null) {
      mImageService = (MultimediaImageService) LauncherApplicationAgent.getInstance()
          .getMicroApplicationContext().getExtServiceByInterface(MultimediaImageService.class .getName());
    }
    return mImageService;
  }

  /** 获取应用版本号 */
  public String getVersionName() {
    // Stays empty when the package lookup throws, and that empty version then appears in the UPS
    // user agent and config.
    String versionName = "";

    try {
      Application app = LauncherApplicationAgent.getInstance()
          .getApplicationContext();
      PackageInfo pi = app.getPackageManager().getPackageInfo(
          app.getPackageName(), 0);
      versionName = pi.versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return versionName;
  }
}
