/*
 * Shows watermarks over a video player: picture watermarks chosen by screen mode, plus two text
 * watermarks, one of type 2 and one of type 3, each shown inside time windows. Player events
 * arrive through consumeEvent and drive the flow: video-info success builds the candidate
 * watermarks, real start decides whether any watermark should appear, each position tick shows or
 * hides overlays, and a screen-mode change swaps the picture candidate. All drawing goes through
 * the WaterMarkView found in viewInflated, and most handlers return early until it exists. Picture
 * files are downloaded on an IO executor into a directory under the external cache dir. Boolean
 * "shown" flags make show and hide calls happen only when the state changes.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.watermark;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.monitor.traffic.AOPHelper;
import com.alipay.player.util.Logger;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.upsplayer.module.DisplayDTOS;
import com.youku.upsplayer.module.Watermark;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Created by createPlugin inside a player plugin container; it only reacts to the four event types
 * registered in onPlayerSet.
 */
public class WaterMarkPlugin extends BaseUIPlugin {
    private static final String TAG = "WaterMarkPlugin";

    /**
     * 水印展示模式
     * 小窗口/全屏/全屏竖直
     */
    public static class ScreenMode {
        // 小窗口
        public static final int MODE_SMALL = 0;

        // 全屏
        public static final int MODE_FULL_SCREEN = 1;

        // 全屏竖直
        public static final int MODE_FULL_SCREEN_VERTICAL = 2;
    }

    /**
     * Static, so every instance shares it, and every constructor overwrites it; it stays null when
     * the external cache dir cannot be read, which stops picture downloads and ends
     * constructWaterMarks early.
     */
    private static String WATERMARK_DIR;

    /**
     * Text watermark of type 2; the type 3 license text is held in the field below; both stay null
     * when the video info carries no such text entries.
     */
    private Watermark mYoukuNumWaterMark;
    private Watermark mLicenseWaterMark;
    /**
     * Picture candidates keyed by displayMode: 0 for all modes, 3 for small window, 1 for
     * horizontal full screen, 2 for vertical full screen.
     */
    private Watermark mAllShowWaterMark;
    private Watermark mSmallWindowWaterMark;
    private Watermark mHorizontalFullWaterMark;
    private Watermark mVerticalFullWaterMark;
    /**
     * The picture watermark currently in use, picked from the candidates above for the present
     * screen mode; the mode 0 candidate wins over the others.
     */
    private Watermark mPicWaterMark;

    // 已按直播占比缩放过的图片水印，同一水印只缩放一次
    private final List<Watermark> mLiveScaledWaterMarks = new ArrayList<Watermark>();

    // 直播显示占比
    private float mLiveSmallScale = 0.35f;

    /**
     * Local file path that belongs to mPicWaterMark; the four paths below pair with the candidates
     * of the same mode.
     */
    private String mWaterMarkPath;
    private String mAllShowWaterMarkPath;
    private String mSmallWindowPath;
    private String mHorizontalFullPath;
    private String mVerticalFullPath;

    private WaterMarkView mWaterMarkView;

    // 内嵌优酷数字是否显示
    private boolean mIsYoukuNumberShown = false;
    // 版权编号是否显示
    private boolean mIsLicenseNumberShown = false;

    // 内嵌水印是否显示
    private boolean mIsPicWaterMarkShown = false;

    // 没有图片水印信息时，是否显示了默认的水印
    private boolean mShowDefaultWaterMark;

    // 当视频流自带logo时，不显示水印
    private boolean mHasLogoInStream;

    // 是否需要显示水印
    private boolean mShouldShowWaterMark;

    // default watermark is shown?
    boolean mHasShowDefaultYoukuNumberAndLicenseNum = false;

    // validate whether file is downloading
    boolean mIsFileDownLoading = false;

    // whether watermark pic downloaded or not
    boolean misFileDownloaded = false;

    /**
     * Last info from the video-info event, kept even when null; onScreenModeChange reads its
     * exclusive flag to redraw the default watermark.
     */
    private SdkVideoInfo mVideoInfo;

    /**
     * Each constructor resolves the shared watermark directory before any event can arrive.
     */
    public WaterMarkPlugin(Context context) {
        super(context);
        initRootDir(context);
    }

    public WaterMarkPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRootDir(context);
    }

    public WaterMarkPlugin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRootDir(context);
    }

    /**
     * Adds the new plugin to the container at wrap-content size and returns it; the container
     * holds the view from then on.
     */
    public static WaterMarkPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig
            videoConfig, FrameLayout pluginContainer) {
        WaterMarkPlugin plugin = new WaterMarkPlugin(context);
        pluginContainer.addView(plugin, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return plugin;
    }

    @Override
    protected void onPlayerSet() {
        // Runs once mPlayer is set, so the event bus is available; events of other types never
        // reach the branches in consumeEvent.
        List<String> events = new ArrayList<String>();
        events.add("beebus://playerinfo/get_video_info_success");
        events.add("beebus://playerinfo/real_video_start");
        events.add("beebus://playerinfo/current_position_update");
        events.add("beebus://ui/screen_mode_changed");
        mPlayer.getEventBus().addListener(events, this);
    }

    /**
     * The first two types carry an SdkVideoInfo in event.data; the position update also carries
     * the position as a decimal string in event.value. The result is always the one from the
     * superclass.
     */
    @Override
    public boolean consumeEvent(PlayerEvent event) {
        LogUtils.debug2(TAG, "consumeEvent, event=" + event);
        if ("beebus://playerinfo/get_video_info_success".equals(event.type)) {
            onGetVideoInfoSuccess((SdkVideoInfo) event.data);
        } else if ("beebus://playerinfo/real_video_start".equals(event.type)) {
            onRealVideoStart((SdkVideoInfo) event.data);
        } else if ("beebus://playerinfo/current_position_update".equals(event.type)) {
            onCurrentPositionUpdate(event);
        } else if ("beebus://ui/screen_mode_changed".equals(event.type)) {
            onScreenModeChange();
        }
        return super.consumeEvent(event);
    }

    /**
     * Stores the info first, so a null event also clears mVideoInfo, and only then builds
     * watermarks from its watermark array.
     */
    public void onGetVideoInfoSuccess(SdkVideoInfo sdkVideoInfo) {
        mVideoInfo = sdkVideoInfo;
        if (sdkVideoInfo == null) {
            return;
        }
        if (sdkVideoInfo.getVideoInfo() != null) {
            constructWaterMarks(sdkVideoInfo, sdkVideoInfo.getVideoInfo().getWatermarks());
        }
    }

    /**
     * Rebuilds the candidates when none was picked earlier, for example when the info event came
     * before the view existed or before the directory was known.
     */
    public void onRealVideoStart(SdkVideoInfo sdkVideoInfo) {
        if (sdkVideoInfo == null || mWaterMarkView == null) {
            return;
        }
        if (mPicWaterMark == null) {
            if (sdkVideoInfo.getVideoInfo() != null) {
                constructWaterMarks(sdkVideoInfo, sdkVideoInfo.getVideoInfo().getWatermarks());
            }
        }
        // Reset for each start, since a new bit stream may differ. A logo value that is empty or
        // "none" means no logo; any other value counts as a logo in the stream.
        mHasLogoInStream = false;
        if (sdkVideoInfo.getCurrentBitStream() != null) {
            String logo = sdkVideoInfo.getCurrentBitStream().getLogo();
            if (!TextUtils.isEmpty(logo)) {
                if ("none".equals(logo)) {
                    mHasLogoInStream = false;
                } else {
                    mHasLogoInStream = true;
                }
            }
        }
        boolean isDownloadPlayShowWaterMark = sdkVideoInfo.isDownloading() && !mHasLogoInStream;
        Logger.d(TAG, "isDownloadPlayShowWaterMark=" + isDownloadPlayShowWaterMark);
        // Three ways to enable watermarks: a download play without logo, a non-cache quality
        // without logo, or an HLS stream with any picture candidate. Example: an HLS stream with a
        // logo and a small-window candidate still gives true.
        mShouldShowWaterMark = isDownloadPlayShowWaterMark || (!mHasLogoInStream && !sdkVideoInfo.isPlayingCacheQuality()) || (sdkVideoInfo.isHLS()
                && (mSmallWindowWaterMark != null || mHorizontalFullWaterMark != null
                || mVerticalFullWaterMark != null || mPicWaterMark != null));//直播的水印图片,挂载到窗口即可
        LogUtils.warn2(TAG, "onRealVideoStart, mShouldShowWaterMark=" + mShouldShowWaterMark);

        // No picture candidate at all: either the default watermark is drawn or everything is
        // hidden, and the method returns without the time-based control below.
        if (mSmallWindowWaterMark == null && mHorizontalFullWaterMark == null && mVerticalFullWaterMark == null && mPicWaterMark ==
                null) {
            if (mShouldShowWaterMark) {
                mWaterMarkView.show();
                Logger.d(TAG, "showDefaultWaterMark");
                // The default watermark takes a small layout when the player is not full screen.
                boolean isSmall = !mPlayer.isFullScreen();
                mShowDefaultWaterMark = true;
                mWaterMarkView.showDefaultWaterMark(sdkVideoInfo.isExclusive(), isSmall);
            } else {
                mWaterMarkView.show();
                Logger.d(TAG, "hideWaterMark");
                mWaterMarkView.hideWaterMark();
            }
            return;
        }
        // False here, so the picture is drawn only if it is not already on screen.
        watermarkShowControl(sdkVideoInfo, mPlayer.getCurrentPosition(),
                false);
    }

    /**
     * @param currentPosition 时间参数
     * @param withScreenModeSwitch true：即使已显示也重新显示水印；false：仅在未显示时显示水印
     */
    private void watermarkShowControl(SdkVideoInfo sdkVideoInfo, long currentPosition, boolean
            withScreenModeSwitch) {
        // A picture watermark is drawn when watermarks are enabled, or always when its rsType is
        // 2; outside those cases this method changes nothing.
        if (sdkVideoInfo == null || mWaterMarkView == null) {
            return;
        }
        //展示水印图
        if (mPicWaterMark != null) {
            if (mShouldShowWaterMark || mPicWaterMark.rsType == 2) {
                mWaterMarkView.show();
                // The long position is cast to int, like the other callers of getDisplayDTOS.
                DisplayDTOS displayDTOS = getDisplayDTOS(mPicWaterMark.displayDTOS, (int) currentPosition);
                // Draws on entering a time window, or again on every call when
                // withScreenModeSwitch is true, so a mode switch can redraw at the new size.
                if (displayDTOS != null && (!mIsPicWaterMarkShown || withScreenModeSwitch)) {
                    mIsPicWaterMarkShown = true;
                    mWaterMarkView.showWaterMark(mPicWaterMark, mPicWaterMark.rsUrl, displayDTOS
                                    .posX, displayDTOS.posY, displayDTOS.width, displayDTOS.height,
                            mPlayer.isFullScreen());
                    Logger.d(TAG, "showWaterMark in window");
                }
                // Hides only on leaving a window, so the hide call is not repeated on every tick.
                if (displayDTOS == null && mIsPicWaterMarkShown) {
                    Logger.d(TAG, "hide watermark. currentPosition=" + currentPosition);
                    mIsPicWaterMarkShown = false;
                    mWaterMarkView.hideWaterMark();
                }
            }
        }
    }

    /**
     * When the stream carries its own logo, ticks are ignored and no overlay is shown or hidden.
     */
    public void onCurrentPositionUpdate(PlayerEvent event) {
        if (mHasLogoInStream || mWaterMarkView == null) {
            return;
        }
        SdkVideoInfo sdkVideoInfo = (SdkVideoInfo) event.data;
        if (sdkVideoInfo == null) {
            return;
        }
        // Integer.parseInt throws NumberFormatException if the event value is not a decimal
        // integer.
        int currentPosition = Integer.parseInt(event.value);
        /* show default watermark in the first 5 seconds if watermark info is null */
        if (mLicenseWaterMark == null && mYoukuNumWaterMark == null && currentPosition < 5000) {
            // While neither text watermark exists, this call repeats on every tick before 5000 ms,
            // not only the first time.
            mWaterMarkView.show();
            Logger.d(TAG, "showDefaultYoukuNumAndLicenseNum");
            mWaterMarkView.showDefaultYoukuNumAndLicenseNum(sdkVideoInfo);
            mHasShowDefaultYoukuNumberAndLicenseNum = true;
        } else if (mLicenseWaterMark == null && mYoukuNumWaterMark == null &&
                currentPosition >= 5000 && mHasShowDefaultYoukuNumberAndLicenseNum) {
            // The flag makes the hide happen once: at 5000 ms it is cleared, so a tick at 6000 ms
            // skips this branch.
            mHasShowDefaultYoukuNumberAndLicenseNum = false;
            Logger.d(TAG, "hideDefaultYoukuNumAndLicenseNum");
            mWaterMarkView.hideDefaultYoukuNumAndLicenseNum();
        }

        // Picture, number text and license text are each updated independently from the same
        // position.
        watermarkShowControl(sdkVideoInfo, currentPosition, false);
        youkuNumberShowControl(currentPosition);
        licenseNumberShowControl(currentPosition);
    }

    /**
     * 优酷数字显示控制
     */
    private void youkuNumberShowControl(int currentPosition) {
        // Same pattern as the picture control: show on entering a display window, hide on leaving
        // it, tracked by mIsYoukuNumberShown.
        if (mYoukuNumWaterMark == null || mWaterMarkView == null) {
            return;
        }
        DisplayDTOS displayDTOS = getDisplayDTOS(mYoukuNumWaterMark.displayDTOS, currentPosition);
        if (displayDTOS != null && !mIsYoukuNumberShown) {
            mIsYoukuNumberShown = true;
            mWaterMarkView.showYoukuNum(mYoukuNumWaterMark, displayDTOS.posX, displayDTOS.posY);
            Logger.d(TAG, "showYoukuNum!");
        }
        if (displayDTOS == null && mIsYoukuNumberShown) {
            mIsYoukuNumberShown = false;
            mWaterMarkView.hideYoukuNum();
            Logger.d(TAG, "hideYoukuNum!");
        }
    }

    /**
     * 版权编号显示
     */
    private void licenseNumberShowControl(int currentPosition) {
        // Mirrors youkuNumberShowControl for the type 3 text, tracked by mIsLicenseNumberShown.
        if (mLicenseWaterMark == null || mWaterMarkView == null) {
            return;
        }
        DisplayDTOS displayDTOS = getDisplayDTOS(mLicenseWaterMark.displayDTOS, currentPosition);
        if (displayDTOS != null && !mIsLicenseNumberShown) {
            mIsLicenseNumberShown = true;
            mWaterMarkView.showLicenseNum(mLicenseWaterMark, displayDTOS.posX, displayDTOS.posY);
            Logger.d(TAG, "showLicenseNum");
        }
        if (displayDTOS == null && mIsLicenseNumberShown) {
            mIsLicenseNumberShown = false;
            mWaterMarkView.hideLicenseNum();
            Logger.d(TAG, "hideLicenseNum");
        }
    }

    /**
     * 获取水印属性信息
     */
    private DisplayDTOS getDisplayDTOS(DisplayDTOS[] displayDTOSes, int currentPosition) {
        // Scans in order. An entry with duration 0 whose start has passed is returned at once;
        // otherwise the last entry whose inclusive range start..start+duration holds the position
        // wins. Example: entries (0, 3000) and (2000, 2000) give the second entry at 2500, the
        // first at 1000, and null at 4001.
        DisplayDTOS displayDTOS = null;
        if (displayDTOSes != null) {
            for (int i = 0; i < displayDTOSes.length; i++) {
                int start = displayDTOSes[i].start;

                //持续时间=0时，从开始时间起一直显示
                if (currentPosition >= start && displayDTOSes[i].duration == 0) {
                    return displayDTOSes[i];
                }

                int end = displayDTOSes[i].start + displayDTOSes[i].duration;
                //显示信息
                if (currentPosition >= start && currentPosition <= end) {
                    displayDTOS = displayDTOSes[i];
                }
            }
        }
        return displayDTOS;
    }

    /**
     * A null array leaves every earlier selection in place.
     */
    private void constructWaterMarks(SdkVideoInfo sdkVideoInfo, Watermark[] watermarks) {
        if (watermarks == null) {
            return;
        }
        for (int i = 0; i < watermarks.length; i++) {
            // Later entries of the same kind overwrite earlier ones, so the last matching entry in
            // the array is kept.
            Watermark info = watermarks[i];
            //文字水印
            if (info.rsType == 1 && !TextUtils.isEmpty(info.text)) {
                //优酷数字
                if (info.type == 2) {
                    mYoukuNumWaterMark = info;
                }
                //版权编号（ID）
                if (info.type == 3) {
                    mLicenseWaterMark = info;
                }
            }

            //图片水印
            if (info.rsType != 1 && !TextUtils.isEmpty(info.rsUrl)) {
                // File name is the text after the last slash; without a dot it gets ".png", so
                // ".../abc" becomes "abc.png" and ".../a.jpg" stays as it is.
                String fileName = info.rsUrl.substring(info.rsUrl.lastIndexOf("/") + 1);
                if (!fileName.contains(".")) {
                    fileName = fileName + ".png";
                }

                if (sdkVideoInfo.isHLS() && !mLiveScaledWaterMarks.contains(info)) {
                    // Live streams shrink the first display entry to 35 percent, so a width of 200
                    // becomes 70 and a posX of 40 becomes 14. Only index 0 is scaled, and this
                    // mutates the shared Watermark object, so it is scaled only the first time it
                    // is seen.
                    mLiveScaledWaterMarks.add(info);
                    info.displayDTOS[0].width = (int) (info.displayDTOS[0].width * mLiveSmallScale);
                    info.displayDTOS[0].height = (int) (info.displayDTOS[0].height * mLiveSmallScale);
                    info.displayDTOS[0].posX *= mLiveSmallScale;
                    info.displayDTOS[0].posY *= mLiveSmallScale;
                }
                // Returns from the whole method, not just this entry, so later entries and the
                // screen-mode selection below are skipped; any scaling above is already applied.
                if (TextUtils.isEmpty(WATERMARK_DIR)) {
                    return;
                }
                String filePath = WATERMARK_DIR + "/" + fileName;
                // Marked before queuing; the download runs in the background and selection
                // continues without waiting for the file.
                mIsFileDownLoading = true;
                downloadWatermarkPic(info.rsUrl, filePath);
                // Any other displayMode still downloads the file but keeps no candidate.
                switch (info.displayMode) {
                    // 小窗口显示
                    case 3:
                        mSmallWindowWaterMark = info;
                        mSmallWindowPath = filePath;
                        break;

                    // 全屏横向
                    case 1:
                        mHorizontalFullWaterMark = info;
                        mHorizontalFullPath = filePath;
                        break;

                    // 全屏竖向
                    case 2:
                        mVerticalFullWaterMark = info;
                        mVerticalFullPath = filePath;
                        break;

                    // 全部显示
                    case 0:
                        mAllShowWaterMark = info;
                        mAllShowWaterMarkPath = filePath;
                        break;
                }
            }
        }
        Logger.d(TAG, "constructWaterMarks!");
        // Direction 0 means horizontal full screen and 1 vertical; any other direction, or not
        // full screen, falls back to MODE_SMALL.
        int screenMode = ScreenMode.MODE_SMALL;
        int screenDirection = mPlayer.getScreenDirection();
        if (mPlayer.isFullScreen()) {
            switch (screenDirection) {
                case 0:
                    screenMode = ScreenMode.MODE_FULL_SCREEN;
                    break;
                case 1:
                    screenMode = ScreenMode.MODE_FULL_SCREEN_VERTICAL;
                    break;
            }
        }

        // If the mode has no candidate, mPicWaterMark keeps its earlier value rather than becoming
        // null.
        switch (screenMode) {
            // 小屏
            case ScreenMode.MODE_SMALL:
                if (mSmallWindowWaterMark != null) {
                    mPicWaterMark = mSmallWindowWaterMark;
                    mWaterMarkPath = mSmallWindowPath;
                }
                break;

            // 横屏全屏
            case ScreenMode.MODE_FULL_SCREEN:
                if (mHorizontalFullWaterMark != null) {
                    mPicWaterMark = mHorizontalFullWaterMark;
                    mWaterMarkPath = mHorizontalFullPath;
                }
                break;

            // 竖屏全屏
            case ScreenMode.MODE_FULL_SCREEN_VERTICAL:
                if (mVerticalFullWaterMark != null) {
                    mPicWaterMark = mVerticalFullWaterMark;
                    mWaterMarkPath = mVerticalFullPath;
                }
                break;
        }
        // 全部显示的水印优先
        if (mAllShowWaterMark != null) {
            mPicWaterMark = mAllShowWaterMark;
            mWaterMarkPath = mAllShowWaterMarkPath;
        }
    }


    /**
     * 下载图片水印文件
     *
     * @param url 图片水印文件url地址
     * @param filePath 水印图片文件路径
     */
    private void downloadWatermarkPic(final String url, final String filePath) {
        // Without a directory there is nowhere to store the file, so nothing is scheduled.
        if (TextUtils.isEmpty(WATERMARK_DIR)) {
            return;
        }

        // The copy runs on the framework's IO executor, off the calling thread.
        TaskScheduleService taskScheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance()
                .getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO).execute(new Runnable() {
            @Override
            public void run() {
                // Creates the full directory chain before any file is checked or written.
                File rootDir = new File(WATERMARK_DIR);
                if (!rootDir.exists()) {
                    rootDir.mkdirs();
                }

                //本地已存在
                if (new File(filePath).exists()) {
                    mIsFileDownLoading = false;
                    misFileDownloaded = true;
                }

                boolean status = false;
                File uriPath = new File(WATERMARK_DIR);
                if (!uriPath.exists()) {
                    status = uriPath.mkdir();
                    if (status) {
                        Logger.d("create font dir success!");
                    }
                } else {
                    Logger.d("font folder is exist.");
                }
                File defaultFile = new File(filePath);

                InputStream is = null;
                OutputStream os = null;
                HttpURLConnection conn = null;
                try {
                    // A file with the same name is never fetched again, even if the url now serves
                    // other content.
                    if (defaultFile.exists()) {
                        Logger.d("default file is exist!");
                    } else {
                        // The empty file is created before any bytes arrive; a failed download
                        // deletes it again, so a later call does not treat it as already present.
                        defaultFile.createNewFile();
                        Logger.d("create font file success!");

                        URL ref = new URL(url);
                        conn = (HttpURLConnection) ref.openConnection();
                        is = AOPHelper.getInputStream(conn);
                        os = new FileOutputStream(defaultFile);
                        // Copies in 4096-byte chunks until read returns -1 at end of stream.
                        byte[] buffer = new byte[4096];
                        int length = -1;
                        while ((length = is.read(buffer)) != -1) {
                            os.write(buffer, 0, length);
                        }
                        // Set only after the whole body has been written.
                        misFileDownloaded = true;
                        Logger.d("download watermark pic file success! filePath=" + filePath);
                    }
                } catch (IOException e) {
                    // Any failure removes the partial file so it is not taken as complete later.
                    defaultFile.delete();
                    Logger.e("Downloading watermark file failed exception!!");
                } catch (Throwable t) {
                    defaultFile.delete();
                    Logger.e(TAG, t);
                } finally {
                    // Output is closed first, then input, then the connection; errors while
                    // closing are only logged.
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (IOException e) {
                        Logger.e("Downloading watermark file failed!!");
                    } catch (Throwable t) {
                        Logger.e(TAG, t);
                    }
                }
            }
        });
    }

    // 打开url的输入流，异常原样抛出
    private InputStream getInputStreamFromUrl(String url) {
        // Closing the returned stream is left to the caller; any failure, checked or not, is
        // thrown on unchanged through sneakyThrow.
        InputStream in = null;
        try {
            URL ref = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) ref.openConnection();
            in = AOPHelper.getInputStream(connection);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
        return in;
    }

    public void onScreenModeChange() {
        // Same early exits as the position handler: a logo in the stream, or no view yet.
        if (mHasLogoInStream || mWaterMarkView == null) {
            return;
        }

        //获取当前屏幕是否全屏和横竖屏幕
        int screenMode = ScreenMode.MODE_SMALL;
        int screenDirection = mPlayer.getScreenDirection();
        if (mPlayer.isFullScreen()) {
            switch (screenDirection) {
                case 0:
                    screenMode = ScreenMode.MODE_FULL_SCREEN;
                    break;
                case 1:
                    screenMode = ScreenMode.MODE_FULL_SCREEN_VERTICAL;
                    break;
            }
        }

        // A mode 0 picture fits every mode, so it is only redrawn with the new full-screen flag,
        // without swapping candidates.
        if (mPicWaterMark != null && mPicWaterMark.displayMode == 0) {//兼顾所有的屏幕场景
            Logger.d(TAG, "onScreenModeChange, OnlineWaterMarkInfo.DISPLAY_MODE_ALL");
            changeScreenModeForWatermark(mPlayer.isFullScreen());
            return;
        }

        //展示的view位置信息根据时间展示,此处只切换图片显示和展示条件
        if (mWaterMarkView.isShowing()) {//当前是展示的
            switch (screenMode) {
                case ScreenMode.MODE_SMALL:
                    // A full-screen-only picture is hidden before switching; a small-window
                    // picture is left to be redrawn below.
                    if (mPicWaterMark != null) {//图片水印显示模式
                        //全屏竖向或全屏横向模式,小屏幕不再显示
                        if (mPicWaterMark.displayMode == 2 || mPicWaterMark
                                .displayMode ==
                                1) {
                            Logger.d(TAG, "screenModeChange to MODE_SMALL, hide fullscreen_horizontal or fullscreen_horizontal " +
                                    "watermark");
                            mWaterMarkView.hideWaterMark();
                        }
                    }
                    // The candidate may be null here; changeScreenModeForWatermark then returns
                    // without drawing.
                    mPicWaterMark = mSmallWindowWaterMark;
                    mWaterMarkPath = mSmallWindowPath;
                    // The default watermark is redrawn in its small layout when it was chosen at
                    // start.
                    if (mShowDefaultWaterMark && mVideoInfo != null) {//默认水印显示
                        mWaterMarkView.showDefaultWaterMark(mVideoInfo.isExclusive(), true);
                    }
                    break;
                case ScreenMode.MODE_FULL_SCREEN:
                    // Small-window or vertical pictures do not fit horizontal full screen, so they
                    // are hidden first.
                    if (mPicWaterMark != null) {//图片水印显示模式
                        //小窗口模式或全屏竖向模式,横屏全屏不再显示
                        if (mPicWaterMark.displayMode == 3 || mPicWaterMark.displayMode ==
                                2) {
                            Logger.d(TAG, "screenModeChange to MODE_FULL_SCREEN, hide small or fullscreen_vertical watermark");
                            mWaterMarkView.hideWaterMark();
                        }
                    }
                    mPicWaterMark = mHorizontalFullWaterMark;
                    mWaterMarkPath = mHorizontalFullPath;
                    if (mShowDefaultWaterMark && mVideoInfo != null) {//默认水印显示
                        mWaterMarkView.showDefaultWaterMark(mVideoInfo.isExclusive(), false);
                    }
                    break;
                case ScreenMode.MODE_FULL_SCREEN_VERTICAL:
                    // Small-window or horizontal pictures are hidden before the vertical candidate
                    // takes over.
                    if (mPicWaterMark != null) {//图片水印显示模式
                        //小窗口模式或全屏横向模式,竖屏全屏不再显示
                        if (mPicWaterMark.displayMode == 3 || mPicWaterMark.displayMode ==
                                1) {
                            Logger.d(TAG, "screenModeChange to MODE_FULL_SCREEN_VERTICAL, hide small or fullscreen_horizontal watermark");
                            mWaterMarkView.hideWaterMark();
                        }
                    }
                    mPicWaterMark = mVerticalFullWaterMark;
                    mWaterMarkPath = mVerticalFullPath;
                    if (mShowDefaultWaterMark && mVideoInfo != null) {//默认水印显示
                        mWaterMarkView.showDefaultWaterMark(mVideoInfo.isExclusive(), false);
                    }
                    break;
            }
            // Draws the newly chosen candidate at the current position, or hides it when no window
            // covers it.
            changeScreenModeForWatermark(mPlayer.isFullScreen());
        }
    }

    /**
     * Unlike watermarkShowControl, this ignores mShouldShowWaterMark and mIsPicWaterMarkShown: it
     * draws whenever a display entry covers the current position. The argument is passed as the
     * last showWaterMark parameter, where callers pass the full-screen state.
     */
    private void changeScreenModeForWatermark(boolean needShowWaterMark) {
        if (mPicWaterMark == null || mWaterMarkView == null) {
            return;
        }

        // Uses the player's live position, cast to int, rather than the last tick value.
        DisplayDTOS displayDTOS = getDisplayDTOS(mPicWaterMark.displayDTOS, (int) mPlayer.getCurrentPosition());
        if (displayDTOS != null) {
            mWaterMarkView.show();
            mWaterMarkView.showWaterMark(mPicWaterMark, mPicWaterMark.rsUrl, displayDTOS.posX, displayDTOS.posY, displayDTOS
                    .width, displayDTOS.height, needShowWaterMark);
            Logger.d(TAG, "showWaterMark in window");
        }
        if (displayDTOS == null) {
            mWaterMarkView.hideWaterMark();
        }
    }

    private void initRootDir(Context context) {
        try {
            // If there is no external cache dir, the null path throws, the error is swallowed, and
            // WATERMARK_DIR keeps its previous value, null at first.
            WATERMARK_DIR = context.getExternalCacheDir().getPath() + "/alipay/pictures/";
        } catch (Throwable e) {
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the view with id rl_watermark that viewInflated looks up.
        return R.layout.layout_player_watermark_container;
    }

    @Override
    protected void viewInflated(Context context, View root) {
        // Until this runs, mWaterMarkView is null and the event handlers return early.
        mWaterMarkView = (WaterMarkView) root.findViewById(R.id.rl_watermark);
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred at the call site, and the cast is unchecked and erased, so any Throwable
        // is thrown without being declared; the RuntimeException return type lets callers write
        // "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
