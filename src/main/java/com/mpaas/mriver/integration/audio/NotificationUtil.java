/*
 * Builds and posts an ongoing music-playback notification with a custom layout holding a title,
 * subtitle, cover, play/pause, previous, next and close controls, through a lazily created
 * singleton tied to the application context. The constructor resolves every layout, drawable and
 * view id by reflection, gets the NotificationManager and image service, and creates the channel
 * on Android O and later. makeNewNotification builds a fresh notification, fills text and the
 * play/pause icon, posts it, and starts a cover load whose callbacks repost the same notification
 * object with the image or the app icon. mIsShowing and mCurrentNotification are shared with those
 * callbacks, so a result that arrives after cancel or after a newer notification is not posted.
 * Button taps become PendingIntents to MusicService carrying an "action" extra.
 */
package com.mpaas.mriver.integration.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;
import com.alipay.mobile.beehive.util.MicroServiceUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.lang.reflect.Field;

public class NotificationUtil {

    private static final String TAG = "audio:NotificationUtil";

    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static NotificationUtil INSTANCE;

    /**
     * True from makeNewNotification until cancel; volatile so the value written here is seen by
     * whatever thread runs the image callbacks. One flag covers all ids, so cancelling any id
     * stops pending cover reposts.
     */
    private volatile boolean mIsShowing;

    /**
     * The notification most recently built by makeNewNotification; image callbacks for older
     * ones do not post.
     */
    private volatile Notification mCurrentNotification;

    /** Whether the notification is still showing and current, so a late image callback may post. */
    private boolean isStillShowing(Notification notification) {
        return mIsShowing && notification == mCurrentNotification;
    }

    /**
     * Synchronized so two concurrent first calls still create one instance; the instance keeps the
     * application context, never a caller's context.
     */
    public static synchronized NotificationUtil getInstance() {
        if (INSTANCE == null)
            INSTANCE = new NotificationUtil(LauncherApplicationAgent.getInstance().getApplicationContext());
        return INSTANCE;
    }

    private Context mContext;
    private NotificationManager manager;

    /**
     * Channel id used both to create the channel and to build notifications on O and later; the
     * two must match or the notification has no channel.
     */
    private static final String PRIMARY_CHANNEL = "default_music_notify";

    private MultimediaImageService mImageServices;

    /**
     * Resolved once in the constructor; any id that getResourceId cannot find is -1.
     */
    private int mRemoteViewResId;              //通知布局id
    private int mAppIconResId;                 //app的icon的id
    private int mPausePlayBtnWrapperResId;     //开始暂停按钮所在外层包装的RelativeLayout
    private int mPausePlayBtnResId;            //开始暂停button的id
    private int mCloseBtnResId;                //关闭button的id
    private int mPreBtnResId;                  //上一首button的id
    private int mNextBtnResId;                 //下一首button的id
    private int mTitleResId;                   //title的id
    private int mSubTitleResId;                //subtitle的id
    private int mCoverResId;                   //封面的id
    private int mPlayDrawableResId;            //播放button的图片
    private int mPauseDrawableResId;           //暂停button的图片

    private NotificationUtil(Context context) {
        this.mContext = context;
        initResId();
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mImageServices = MicroServiceUtil.getMicroService(MultimediaImageService.class);
        // Must follow the manager assignment, since channel creation goes through manager.
        setNotificationChanel();
    }

    /**
     * Previous, next and close point at wrapper layouts, so their clicks land on the wrapper;
     * play/pause has both a wrapper, which takes the click, and an inner button, which shows the
     * icon.
     */
    private void initResId() {
        mRemoteViewResId = getResourceId("layout", "notification_music");
        mAppIconResId = getResourceId("drawable", "appicon");
        mPausePlayBtnWrapperResId = getResourceId("id", "music_play_pause_rl");
        mPausePlayBtnResId = getResourceId("id", "music_play_pause");
        mPreBtnResId = getResourceId("id", "music_preview_rl");
        mNextBtnResId = getResourceId("id", "music_next_rl");
        mCloseBtnResId = getResourceId("id", "music_close_rl");
        mTitleResId = getResourceId("id", "music_title");
        mSubTitleResId = getResourceId("id", "music_subtitle");
        mCoverResId = getResourceId("id", "music_cover");
        mPlayDrawableResId = getResourceId("drawable", "play");
        mPauseDrawableResId = getResourceId("drawable", "pause");
    }

    private void setNotificationChanel() {
        // Channels exist only from API 26; older builders take no channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // Once a channel with this id exists on a device, the system keeps the user-visible
        // settings it was first created with, so changes to these values don't reach existing
        // installs.
        NotificationChannel channel = new NotificationChannel(
                PRIMARY_CHANNEL,
                mContext.getString(com.mpaas.mriver.R.string.str_music_playing),
                NotificationManager.IMPORTANCE_DEFAULT
        );

        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // Sound, vibration and lights are off so each repost for a play/pause or cover change
        // stays silent.
        channel.enableVibration(false);
        channel.enableLights(false);
        channel.setSound(null, null);
        manager.createNotificationChannel(channel);
    }

    /**
     * 获取跳转deepLink的Intent
     *
     * @param context 上下文
     * @param content deepLink地址
     * @return 跳转Intent
     */
    private static Intent getSchemeIntent(Context context, String content) {
        // setPackage keeps the link resolving inside this app only; FLAG_ACTIVITY_NEW_TASK is
        // needed because the activity is launched from a notification, not from an activity
        // context.
        Uri uri = Uri.parse(content);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 创建 Notification
     *
     * @return 新建的 Notification
     */
    private Notification createNotification() {
        // The notification returned here carries the RemoteViews as contentView;
        // makeNewNotification and updateCover later change that view in place and repost.
        Notification.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(mContext, PRIMARY_CHANNEL);
        } else {
            builder = new Notification.Builder(mContext);
        }

        Notification notification = builder.build();
        notification.icon = mAppIconResId;//设置小图标

        // The layout id is inflated against this package, so it must come from this package's
        // resources.
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), mRemoteViewResId);//通过包名获取布局

        int flag = 0;
        String actionType = "toAudioDetail";
        String schemeUrl = "alipays://platformapi/startapp?appId=20000942&&actionType=" + actionType;
        Intent schemeIntent = getSchemeIntent(mContext, schemeUrl);
        schemeIntent.putExtra("actionType", actionType);
        // FLAG_IMMUTABLE exists only from API 23; FLAG_UPDATE_CURRENT makes a matching existing
        // PendingIntent take the new extras instead of keeping stale ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // Its request code differs from the four service intents, so it stays a separate
        // PendingIntent.
        PendingIntent pendingIntentMain = PendingIntent.getActivity(mContext, 2008, schemeIntent, flag);
        setClickActions(remoteViews, flag);

        builder.setWhen(System.currentTimeMillis()) //通知产生的时间，会在通知信息里显示
                .setContentIntent(pendingIntentMain) // 跳转Intent
                .setOngoing(true) //常驻通知，用户无法滑动清除
                .setSmallIcon(mAppIconResId)
                .setContent(remoteViews);
        // Rebuilt after the content is set so the returned object carries the custom view, content
        // intent and ongoing flag.
        notification = builder.build();
        return notification;
    }

    /**
     * 方法作用，给通知绑定点击事件
     *
     * @param remoteViews 通知布局
     * @param flag        PendingIntent flags, the same ones createNotification uses for its content intent
     */
    private void setClickActions(RemoteViews remoteViews, int flag) {
        //关联notification时，用来响应按钮点击事件

        //播放暂停
        Intent playOrPauseIntent = new Intent(mContext, MusicService.class);//跳转到执行service
        // All four intents target MusicService and differ only in the "action" extra;
        // PendingIntent matching ignores extras, so the distinct request codes 2010 to 2013 keep
        // them from collapsing into one.
        playOrPauseIntent.putExtra("action", "music_play_pause");//设置按钮action传递到service
        PendingIntent playOrPausePendingIntent = PendingIntent.getService(mContext, 2010,
                playOrPauseIntent, flag);
        // The click goes on the wrapper, while setPlayPauseDrawable changes the icon on the inner
        // button id.
        remoteViews.setOnClickPendingIntent(mPausePlayBtnWrapperResId, playOrPausePendingIntent);

        //上一首
        Intent previewIntent = new Intent(mContext, MusicService.class);//跳转到执行service
        previewIntent.putExtra("action", "music_preview");//设置按钮action传递到service
        PendingIntent previewPendingIntent = PendingIntent.getService(mContext, 2011, previewIntent,
                flag);
        remoteViews.setOnClickPendingIntent(mPreBtnResId, previewPendingIntent);

        //下一首
        Intent nextPlayIntent = new Intent(mContext, MusicService.class);//跳转到执行service
        nextPlayIntent.putExtra("action", "music_next");//设置按钮action传递到service
        PendingIntent nextPlayPendingIntent = PendingIntent.getService(mContext, 2012, nextPlayIntent,
                flag);
        remoteViews.setOnClickPendingIntent(mNextBtnResId, nextPlayPendingIntent);

        //关闭
        Intent closeIntent = new Intent(mContext, MusicService.class);//跳转到执行service
        closeIntent.putExtra("action", "music_close");//设置按钮action传递到service
        PendingIntent closePendingIntent = PendingIntent.getService(mContext, 2013, closeIntent,
                flag);
        remoteViews.setOnClickPendingIntent(mCloseBtnResId, closePendingIntent);
    }

    /**
     * Clearing the flag before cancelling means a cover callback still in flight finds
     * isStillShowing false and doesn't bring the notification back.
     */
    public void cancel(int id) {
        mIsShowing = false;
        manager.cancel(id);
    }

    /**
     * 显示通知
     *
     * @param id            通知ID
     * @param coverPath     封面路径
     * @param title         歌名
     * @param subtitle      歌手
     * @param isDrawablePlay   是否正在播放（为 true 时显示暂停图标）
     */
    public void makeNewNotification(int id, String coverPath, String title, String subtitle, boolean isDrawablePlay) {
        // Set before building so that callbacks started by this call see it as true.
        mIsShowing = true;

        Notification notification = createNotification();
        // Replacing the current reference makes callbacks of any earlier notification skip their
        // repost.
        mCurrentNotification = notification;

        String trueTitle = title;
        // A null or empty title gets a localized placeholder; subtitle is shown as passed, even if
        // empty.
        if (TextUtils.isEmpty(title)) {
            trueTitle = mContext.getString(com.mpaas.mriver.R.string.str_no_name_song);
        }

        RemoteViews contentView = notification.contentView;
        contentView.setTextViewText(mTitleResId, trueTitle);
        contentView.setTextViewText(mSubTitleResId, subtitle);

        // Both run before notify so the first post already has the right icon; when no cover path
        // is available, updateCover itself posts once with the app icon before this notify posts
        // again.
        setPlayPauseDrawable(isDrawablePlay, notification);
        updateCover(id, coverPath, notification);

        // The cover may still be loading; when it arrives the same id is notified again and the
        // system replaces this post.
        manager.notify(id, notification);

        RVLogger.d(TAG, "Call notify ..");
    }

    /**
     * true shows the pause icon (playing, so the button offers pause); false shows the play icon.
     */
    private void setPlayPauseDrawable(boolean isDrawablePlay, Notification notification) {
        //更新播放暂停状态
        int drawableResId = 0;
        //当前后台播放为播放时
        if (isDrawablePlay) {
            drawableResId = mPauseDrawableResId;
            RVLogger.w(TAG, "updatePlayStatusIcon drawable is pause");
        }
        //当前后台播放为暂停时
        else {
            drawableResId = mPlayDrawableResId;
            RVLogger.w(TAG, "updatePlayStatusIcon drawable is play");
        }
        notification.contentView.setImageViewResource(mPausePlayBtnResId, drawableResId);
    }

    /**
     * Sets the app icon as cover and posts at once; caller only feeds the log line. The callbacks
     * call it only while isStillShowing holds.
     */
    private void setDefaultCover(int id, Notification notification,String caller) {
        RVLogger.d(TAG, "setDefaultCover### called by "+caller);
        notification.contentView.setImageViewResource(mCoverResId, mAppIconResId);
        manager.notify(id, notification);
    }

    private void updateCover(final int id, String coverPath, final Notification notification) {
        String trueCoverPath = coverPath;
        //如果传入的封面为空
        if (TextUtils.isEmpty(trueCoverPath)) {
            //从appManage获取封面
            trueCoverPath = getCoverPathFromAppManager();
        }

        // getCoverPathFromAppManager returns null, so an empty coverPath always ends here with the
        // app icon as cover.
        if (TextUtils.isEmpty(trueCoverPath)) {
            //没有可用的封面，使用默认封面
            RVLogger.d(TAG, "Cover path empty, set a default holder.");
            setDefaultCover(id, notification, "CoverPathEmpty");
            return;
        }

        // The image service hands the loaded drawable to this displayer instead of a view; it is
        // drawn into a bitmap because RemoteViews accepts a bitmap or resource, not a Drawable.
        APDisplayer apDisplayer = new APDisplayer() {

            @Override
            public void display(View view, Drawable drawable, String imageKey) {
                RVLogger.d(TAG, "updateCover, in display");
                // A null drawable changes nothing and posts nothing from here.
                if (drawable != null) {
                    try {
                        //获取 Drawable 的大小。
                        int width = drawable.getIntrinsicWidth();
                        // A drawable without an intrinsic size reports -1 here; createBitmap then
                        // throws, and the catch below falls back to the default cover.
                        int height = drawable.getIntrinsicHeight();
                        RVLogger.d(TAG, "updateCover, in display, dimension=" + width + "x" + height);
                        //初始化 bitmap 大小，与 Drawable 一致
                        Bitmap bitmap = Bitmap.createBitmap(width, height,
                                drawable.getOpacity() != PixelFormat.OPAQUE
                                        ? Bitmap.Config.ARGB_8888
                                        : Bitmap.Config.RGB_565);
                        //使用 bitmap 初始化画布，这样就把图形的相关信息画入 bitmap 中了
                        Canvas canvas = new Canvas(bitmap);
                        //设置 Drawable 尺寸
                        drawable.setBounds(0, 0, width, height);
                        //将 Drawable 中的图形画入 Canvas
                        drawable.draw(canvas);

                        // Config example: an opaque 80x80 cover becomes an RGB_565 bitmap of
                        // 80*80*2 = 12,800 bytes; a non-opaque one uses ARGB_8888 at 25,600 bytes
                        // to keep alpha.
                        RVLogger.d(TAG, "updateCover, bitmap size=" + bitmap.getWidth() + "x" + bitmap.getHeight());

                        // 确保图片加载回来时 该功能未停止
                        notification.contentView.setImageViewBitmap(mCoverResId, bitmap);
                        // The bitmap is always applied, but it is posted only while still showing
                        // and still current, so a late download doesn't bring back a cancelled or
                        // replaced notification.
                        if (isStillShowing(notification)) {
                            // Same id, so the system replaces the posted notification rather than
                            // adding one.
                            manager.notify(id, notification);
                        } else {
                            RVLogger.d(TAG, "Cancel called before image download back.");
                        }
                    } catch (Exception e) {
                        RVLogger.e(TAG, "updateCover" + e);
                        // Falls back to the app icon only while this notification is still showing
                        // and current.
                        if (isStillShowing(notification)) {
                            setDefaultCover(id, notification, "displayException.");
                        }
                    }
                }
            }
        };

        // Asks the image service for an 80x80 image; the displayer above draws at whatever size
        // the returned drawable reports.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .displayer(apDisplayer)
                .height(80)
                .width(80)
                .build();

        // The bitmap work happens in the displayer; of the download callbacks, onSucc only logs
        // and onError handles the fallback.
        mImageServices.loadImage(
                trueCoverPath,
                null,
                displayImageOptions,
                new APImageDownLoadCallback() {
                    @Override
                    public void onProcess(String s, int i) { }

                    @Override
                    public void onSucc(APImageDownloadRsp apImageDownloadRsp) {
                        RVLogger.d(TAG, "updateCover, loadCustomImage, onSucc");
                    }

                    @Override
                    public void onError(APImageDownloadRsp apImageDownloadRsp, Exception e) {
                        RVLogger.d(TAG, "updateCover, loadCustomImage, onError");
                        // Same guard as in display: no repost after cancel or replacement.
                        if (isStillShowing(notification)) {
                            setDefaultCover(id, notification, "onError");
                        } else {
                            RVLogger.d(TAG, "Cancel called before image download error.");
                        }
                    }
                },
                "Beehive_Audio"
        );
    }

    //通过反射获取资源id
    private int getResourceId(String type, String name) {
        // Loads "<package>.R$<type>" and reads the static int field by name, e.g. type "drawable"
        // and name "play" read R$drawable.play. The R class must live in the package returned by
        // getPackageName; any failure, such as a missing class or field, returns -1.
        try {
            Class<?> cls = Class.forName(mContext.getApplicationContext().getPackageName() + ".R$" + type);
            Field field = cls.getDeclaredField(name);
            return (int) field.get(null);
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * 从AppManage获取封面路径
     *
     * @return 封面路径，当前总是返回 null
     */
    private String getCoverPathFromAppManager() {
        return null;
    }
}
