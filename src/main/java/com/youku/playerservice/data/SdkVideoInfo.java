/*
 * Holds the state of one playback: what was asked for, what the server returned, and what was
 * picked from it. A constructor records the request and sets the play type: server lookup, direct
 * URL, URL wrapped as M3U8, or a given segment list. For a server lookup, setUPSVideoInfo takes
 * the parsed response. It derives title and flags, subtitles, the ordered bit-stream list with DRM
 * keys, head and tail times, pay and show data, and then picks the current bit stream by requested
 * quality and language. Later calls read the current stream's DRM key and skip count, which are
 * stored under quality plus audio language. QualityWeight distances drive every nearest-quality
 * choice.
 */
package com.youku.playerservice.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.player.util.Logger;
import com.alipay.uplayer.MediaPlayerProxy;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.util.DrmManager;
import com.youku.playerservice.util.ListUtils;
import com.youku.playerservice.util.PlayerUtil;
import com.youku.playerservice.util.TLogUtil;
import com.youku.upsplayer.module.AfterVideoInfo;
import com.youku.upsplayer.module.Controller;
import com.youku.upsplayer.module.Dvd;
import com.youku.upsplayer.module.Fee;
import com.youku.upsplayer.module.Pay;
import com.youku.upsplayer.module.PreVideoInfo;
import com.youku.upsplayer.module.PreVideoSegs;
import com.youku.upsplayer.module.SceneContent;
import com.youku.upsplayer.module.Segs;
import com.youku.upsplayer.module.Show;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.module.Trial;
import com.youku.upsplayer.module.User;
import com.youku.upsplayer.module.UtAntiTheaftBean;
import com.youku.upsplayer.module.Video;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.module.VipPayInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only setUPSVideoInfo and setCacheUPSVideoInfo are synchronized; every other accessor reads and
 * writes fields without locking.
 */
public class SdkVideoInfo {

    private static final String TAG = "SdkVideoInfo-UpsService";

    /**
     * Compared with each stream's drm_type in setDrmArray to mark the video as self-developed DRM,
     * which getIsRtmpe reports as 2.
     */
    private static final String SELF_DRM = "copyrightDRM";
    /**
     * Compared with drm_type in setDrmArray to mark business DRM, which getIsRtmpe reports as 3;
     * the key stored for it is prefixed and paired with a skip count.
     */
    private static final String BUSINESS_DRM = "chinaDRM";

    /**
     * Quality codes are identifiers, not a ranking: HD2 is 0 and SD is 2. Nearness between them is
     * measured through QualityWeight, and AUTO and UNKNOWN are resolved to a real code in
     * getBitStreamByQuality.
     */
    public interface VideoQuality {
        int VIDEO_QUALITY_UNKNOWN = -1;
        int VIDEO_QUALITY_HD2 = 0;
        int VIDEO_QUALITY_HD = 1;
        int VIDEO_QUALITY_SD = 2;
        int VIDEO_QUALITY_AUTO = 3;
        int VIDEO_QUALITY_HD3 = 4;
        int VIDEO_QUALITY_3GPHD = 5;
        int VIDEO_QUALITY_DOLBY = 99;
        int VIDEO_QUALITY_SOUND = 9;
    }

    /**
     * Play types set by the constructors: UPS needs setUPSVideoInfo before streams exist, the two
     * DIRECT types use mDirectUrl, and STREAM_SEG_LIST uses mStreamSegList.
     */
    public static final int VIDEO_TYPE_UPS = 1;
    public static final int VIDEO_TYPE_DIRECT = 2;
    public static final int VIDEO_TYPE_STREAM_SEG_LIST = 3;
    public static final int VIDEO_TYPE_DIRECT_BY_M3U8 = 4;

    /**
     * Starting bound for the nearest-quality searches. The largest weight gap in the table is 32 -
     * 1 = 31, so the first candidate stream always falls within it.
     */
    public static int QUALITY_WEIGHT_MAX_GAP = 100;

    /**
     * Weights double with each step up in picture quality (3GP 1, SD 2, HD 4, HD2 8, HD3 16, Dolby
     * 32). Example: a request for HD (4) is 2 away from SD and 4 away from HD2, so SD counts as
     * nearer.
     */
    private static QualityWeight QUALITY_WEIGHT_3GP = new QualityWeight(5, 1);
    private static QualityWeight QUALITY_WEIGHT_SD = new QualityWeight(2, 2);
    private static QualityWeight QUALITY_WEIGHT_HD = new QualityWeight(1, 4);
    private static QualityWeight QUALITY_WEIGHT_HD2 = new QualityWeight(0, 8);
    private static QualityWeight QUALITY_WEIGHT_HD3 = new QualityWeight(4, 16);
    private static QualityWeight QUALITY_WEIGHT_DOLBY = new QualityWeight(99, 32);

    /**
     * Parsed server response; null until setUPSVideoInfo or setCacheUPSVideoInfo runs, which is
     * why most getters below check it before reading.
     */
    protected VideoInfo mUPSVideoInfo;
    private PayInfo mPayInfo;
    private List<String> mShowKinds;
    private String dolbyStreamType;

    /**
     * Compared with mCurrentQuality in isPlayingCacheQuality; both start at -1, so that check is
     * true until one of them changes.
     */
    public int mCacheVideoQuality = -1;

    public int preVideoDuration = 0;
    public int afterVideoDuration = 0;

    public boolean mUpsV2Compressed = false;

    public UtAntiTheaftBean antiTheaftBean = new UtAntiTheaftBean();

    private String mSrc, mUpsRawData;
    private String mErrorDesc;
    private String mVidDecode;
    private String mTitle;
    private boolean mIsPanorama;
    private boolean mHasHead;
    private boolean mHasTail;
    private int mHeaderTime;
    private int mTailTime;
    /**
     * mStartTime keeps the requested start point, while mProgress starts equal to it and is later
     * moved by setProgress or setPlayHistory.
     */
    private int mStartTime = 0;
    private boolean mIsSkipHeadTail = false;
    private int mProgress = 0;
    private boolean mIsCache;
    private boolean mIsExclusive;
    private String mShowName;
    private String mShowThumbUrl;
    private String mShowVThumbUrl;
    private int mDuration;
    private String mSChannelId;
    private String mChannelId;
    private String mCCode;
    private boolean mIsRTMP = false;
    protected boolean mIsDownloading;
    private boolean mIsVerticalVideo;
    /**
     * -1 means no explicit request; getBitStreamByQuality treats it like AUTO and asks
     * getAutoRealQualityFromServer.
     */
    private int mRequestQuality = -1;
    private String mRequestLanguageCode = ""; //显示提供的语言编码
    /**
     * Set from the chosen bit stream in setUPSVideoInfo and setCurrentBitStream; it keeps its
     * earlier value when no stream is chosen.
     */
    private int mCurrentQuality = -1;
    private String mVid;
    /**
     * Rebuilt by constructBitStreamList on every setUPSVideoInfo call: H.265 streams come first,
     * then H.264 streams whose quality no H.265 stream already covers.
     */
    private List<BitStream> mBitStreamList = new ArrayList<BitStream>();
    private BitStream mCurrentBitStream;
    private boolean mIsFirstLoaded = false;
    private boolean notRequest265;//不请求H265

    public String xMassStatInfo;

    private boolean mIsSendVV = false;
    private boolean mIsSendVVEnd = false;
    private String mCDNIP = "";
    private PlayVideoInfo mPlayVideoInfo;
    private int mVideoStage = 0;

    private String mPlaylistId;
    private String mShowId;
    private PlayTimeTrack mPlayTimeTrack;
    private boolean mIsHLS;
    private boolean isSelfDrm;
    private boolean isBusinessfDrm;

    /**
     * Cached result of getIsRtmpe, recomputed on each call from the RTMP and DRM flags.
     */
    private int isRtmpe = 0; // 1表示rtmp视频，2表示自研drm视频，3表示商业drm视频

    private int mStreamMode;

    private String mPlayType;
    /**
     * Keys are the quality code followed by the audio language when present. Example: quality 1
     * with audio language "en" is stored under "1en"; with no language, under "1".
     */
    private Map<String, String> mDrmKeyMap = new HashMap<String, String>();
    /**
     * Same keys as mDrmKeyMap, filled only for business DRM streams.
     */
    private Map<String, Integer> mDrmSkipCntMap = new HashMap<String, Integer>();
    protected String mDirectUrl;
    /**
     * Returned by getDrmKey only when no bit stream has been chosen and a direct URL is set.
     */
    private String mDirectUrlDrmKey = null;
    protected int mShowVideoSeq;

    private int mUpsInterfaceVersion = 1;
    private int mDrmType = 1;
    private Bundle mExtras = new Bundle();

    protected String mProgramId;

    /**
     * Segment list for the STREAM_SEG_LIST play type, taken as given; constructBitStreamList does
     * not touch it.
     */
    protected List<StreamSegItem> mStreamSegList;
    protected long mSegsTotalVideoMilliSeconds;

    private String mPassword;

    protected String mLastPsid;

    /**
     * One of the VIDEO_TYPE_ values, chosen by the constructor; setPlayVideoType may override it
     * later.
     */
    private int mPlayVideoType;

    public String getDirectUrl() {
        return mDirectUrl;
    }

    public void setDirectUrl(String directUrl) {
        mDirectUrl = directUrl;
    }

    public void setProgramId(String programId) {
        mProgramId = programId;
    }

    public String getProgramId() {
        return mProgramId;
    }


    public PlayVideoInfo getPlayVideoInfo() {
        return mPlayVideoInfo;
    }

    public SdkVideoInfo setPlayVideoInfo(PlayVideoInfo pvInfo) {
        this.mPlayVideoInfo = pvInfo;
        return this;
     }

    /**
     * The checks run in a fixed priority, so an RTMP stream reports 1 even when a DRM flag is also
     * set. When no flag is set, the value last stored is returned, which is 0 unless an earlier
     * call stored something else.
     */
    public int getIsRtmpe(){
        if(isRTMP()){
            isRtmpe = 1;
        }else if(isSelfDrm()){
            isRtmpe = 2 ;
        }else if(isBusinessfDrm()){
            isRtmpe = 3 ;
        }
        return isRtmpe;
    }

    /**
     * Any DRM flag set by setDrmArray or the setters rules out DLNA.
     */
    public boolean isNotSupportDlna() {
        return  isSelfDrm() || isBusinessfDrm();
    }

    /** 杜比类型**/
    public String getDolbyStreamType() {
        return dolbyStreamType;
    }
    /**
     * Stream type names that count as Dolby for isDolby. The double-brace form builds an anonymous
     * ArrayList subclass, and each instance of this class gets its own list.
     */
    private List<String> dolbyList = new ArrayList<String>() {
        {
            add("mp4hd3v2sdr_dolby");
            add("mp5hd3v2vision_atmos");
            add("mp5hd3v2vision_dolby");
            add("mp5hd3v2hdr_dolby");
            add("mp5hd3v2hdr_atmos");
            add("mp4hd3v2sdr_atmos");
        }
    };


    public String getPlaylistId() {
        return mPlaylistId;
    }

    public SdkVideoInfo setPlaylistId(String id) {
        mPlaylistId = id;
        return this;
    }

    @Deprecated
    public PlayTimeTrack getPlayTimeTrack() {
        return mPlayTimeTrack;
    }

    public SdkVideoInfo setPlayTimeTrack(PlayTimeTrack track) {
        mPlayTimeTrack = track;
        return this;
    }

    public String getCDNIP() {
        return mCDNIP;
    }

    public void setCDNIP(String cdnIP) {
        mCDNIP = cdnIP;
    }

    public boolean isHLS() {
        return mIsHLS;
    }

    public void setHLS(boolean hLS) {
        mIsHLS = hLS;
    }
    public boolean isSelfDrm() {
        return isSelfDrm;
    }

    public void setSelfDrm(boolean selfDrm) {
        isSelfDrm = selfDrm;
    }
    public boolean isBusinessfDrm() {
        return isBusinessfDrm;
    }

    public void setBusinessfDrm(boolean businessfDrm) {
        this.isBusinessfDrm = businessfDrm;
    }
    public int getHeaderTime() {
        return mHeaderTime;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * A bare instance defaults to the server-lookup play type, with no vid or request quality yet.
     */
    public SdkVideoInfo() {
        mPlayVideoType = VIDEO_TYPE_UPS;
    }

    /**
     * Copies the request's vid, quality, start point, DRM type, stage, playlist, show id, skip
     * flag, password, H.265 opt-out and language. The play type is then chosen from what the
     * request carries. Note that setUPSVideoInfo later overwrites mVid, mShowId and mVideoStage
     * from the response.
     */
    public SdkVideoInfo(PlayVideoInfo pvInfo) {
        super();
        mPlayVideoInfo = pvInfo;
        mVid = pvInfo.vid;
        mRequestQuality = pvInfo.getRequestQuality();
        mCurrentQuality = pvInfo.getRequestQuality();
        mStartTime = pvInfo.getPoint();
        mProgress = pvInfo.getPoint();
        mDrmType = pvInfo.mDrmType;
        setVideoStage(pvInfo.getVideoStage());
        setPlaylistId(pvInfo.getPlaylistId());

        setShowId(pvInfo.getShowId());

        setSkipHeadTail(pvInfo.isSkipHeadTail());

        setPassword(pvInfo.getPassword());

        setNotRequest265(pvInfo.isNotRequest265());

        setRequestLanguageCode(pvInfo.getLanguageCode());

        // A direct URL wins over a segment list when the request has both. wrapUrlToM3U8 only
        // decides between the two direct types; the URL itself is stored the same way.
        if (pvInfo.isPlayDirectly() && null != pvInfo.getUrl()) {
            if(pvInfo.wrapUrlToM3U8){
                mPlayVideoType = VIDEO_TYPE_DIRECT_BY_M3U8;
            }else{
                mPlayVideoType = VIDEO_TYPE_DIRECT;
            }
            mDirectUrl = pvInfo.getUrl();
        } else if (pvInfo.isPlayDirectly() && null != pvInfo.getStreamSegList()) {
            mPlayVideoType = VIDEO_TYPE_STREAM_SEG_LIST;

            mStreamSegList = pvInfo.getStreamSegList();
            mSegsTotalVideoMilliSeconds = pvInfo.getSegsTotalVideoMilliSeconds();

            mStartTime = pvInfo.getStartTime();
            mProgress = pvInfo.getStartTime();

        } else {
            mPlayVideoType = VIDEO_TYPE_UPS;
        }
    }

    /**
     * Server-lookup instance from a bare vid; showQuality becomes the requested quality, and the
     * current quality stays -1 until a stream is chosen.
     */
    public SdkVideoInfo(String vid, int showQuality, int startTime) {
        super();
        mVid = vid;
        mRequestQuality = showQuality;
        mStartTime = startTime;
        mProgress = startTime;
        mPlayVideoType = VIDEO_TYPE_UPS;
    }

    // 传过来的是一个url
    public SdkVideoInfo(String directUrl, boolean wrapM3U8) {
        mDirectUrl = directUrl;
        if(wrapM3U8){
            mPlayVideoType = VIDEO_TYPE_DIRECT_BY_M3U8;
        }else{
            mPlayVideoType = VIDEO_TYPE_DIRECT;
        }
    }

    // 传过来的是streamseg信息list
    public SdkVideoInfo(List<StreamSegItem> list, long videoMilliSeconds, int startTime) {

        mStreamSegList = list;
        mSegsTotalVideoMilliSeconds = videoMilliSeconds;
        mPlayVideoType = VIDEO_TYPE_STREAM_SEG_LIST;

        mStartTime = startTime;
        mProgress = startTime;

    }

    /**
     * videoInfo must not be null, since it is dereferenced right away. Order matters:
     * constructBasicInfo replaces mVid with the response's encodeid before getCurrentLangCode
     * matches audio languages against it, and constructShow runs after constructPayInfo,
     * overwriting mShowId and mVideoStage taken from the request. Only then is the current bit
     * stream picked. If no stream fits, mCurrentBitStream becomes null and mCurrentQuality keeps
     * its old value.
     */
    public synchronized void setUPSVideoInfo(Context context, VideoInfo videoInfo) {

        Logger.d(TAG, "setUpsVideoInfo, videoInfo=" + videoInfo);

        mUPSVideoInfo = videoInfo;
        parseController(videoInfo.getController());
        constructBasicInfo(videoInfo.getVideo());
        constructSubtitle(videoInfo);
        constructBitStreamList();
        constructHeadAndTail(videoInfo.getDvd());
        constructPayInfo(videoInfo.getPay(), videoInfo.getFee(), videoInfo.getShow(), videoInfo.getUser(), videoInfo.getTrial());
        constructShow(videoInfo.getShow());

        // A null language here turns off the language filter in getBitStreamByQuality.
        String langCode = getCurrentLangCode(videoInfo);
        BitStream bitStream = getBitStreamByQuality(context, mRequestQuality, langCode);
        mCurrentBitStream = bitStream;
        if (mCurrentBitStream != null) {
            mCurrentQuality = mCurrentBitStream.getQualityType();
        }

        Logger.d(TAG, "setUpsVideoInfo finished, mCurrentBitStream=" + mCurrentBitStream);
    }

    /**
     * With one subtitle it becomes the first URL. With two or more, index 0 is first and index 1
     * second, unless index 1 is "chs", in which case the two swap. Entries past index 1 are
     * ignored, and with no subtitles both fields keep their earlier values. The first URL also
     * decides whether H.265 streams are kept.
     */
    private void constructSubtitle(VideoInfo videoInfo){
        if(videoInfo.getSubtitles() != null && videoInfo.getSubtitles().length > 0){
            if(videoInfo.getSubtitles().length == 1) {
                setFirstSubtitleUrl(videoInfo.getSubtitles()[0].url);
            }
            if(videoInfo.getSubtitles().length > 1) {
                setFirstSubtitleUrl(videoInfo.getSubtitles()[0].url);
                if ("chs".equals(videoInfo.getSubtitles()[1].subtitle_lang)) {
                    setFirstSubtitleUrl(videoInfo.getSubtitles()[1].url);
                    setSecondSubtitleUrl(videoInfo.getSubtitles()[0].url);
                } else {
                    setSecondSubtitleUrl(videoInfo.getSubtitles()[1].url);
                }
            }
        }
    }

    public VipPayInfo getVipPayInfo() {
        if (getVideoInfo() != null) {
            return getVideoInfo().getVip_pay_info();
        }
        return null;
    }

    public SdkVideoInfo setVipPayInfo(VipPayInfo vpi) {
        if(getVideoInfo() != null){
            getVideoInfo().setVip_pay_info(vpi);
        }
        return this;
    }

    public SceneContent getSceneContent(){
        if(getVideoInfo() != null){
            return getVideoInfo().getSceneContent();
        }
        return null;
    }

    /**
     * Returns an empty string rather than null when the response or its video block is absent.
     */
    public String getVideoCtype(){
        if(getVideoInfo() != null && getVideoInfo().getVideo() != null) {
            return getVideoInfo().getVideo().ctype;
        }
        return "";
    }

    /**
     * Checks the server's stream names for the current bit stream's audio language, not the built
     * bit-stream list, so a Dolby stream that MediaMap did not map still counts.
     */
    public boolean isDolby() {
        if (mUPSVideoInfo != null && mUPSVideoInfo.getVideo() != null) {
            String lang = getCurrentLanguageCode();
            List<String> sList = mUPSVideoInfo.getVideo().getStreamByLanguage(lang);
            if (sList != null) {
                for (String s : sList) {
                    if (s != null && dolbyList.contains(s)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** 内容品类**/
    public int getCid() {
        if (getVideoInfo() != null && getVideoInfo().getVideo() != null) {
            return getVideoInfo().getVideo().category_id;
        }
        return 0;
    }

    /**
     * Stores the response only; none of the derived fields (bit streams, DRM keys, head and tail,
     * pay info) are rebuilt, so they keep whatever an earlier setUPSVideoInfo left.
     */
    public synchronized void setCacheUPSVideoInfo(VideoInfo videoInfo) {
        mUPSVideoInfo = videoInfo;
    }

    public VideoInfo getVideoInfo() {
        return mUPSVideoInfo;
    }

    public PreVideoInfo getPreVideoInfo() {
        PreVideoInfo vi = null;
        if (getVideoInfo() != null) {
            vi = getVideoInfo().getPreVideoStream();
        }
        return vi;
    }

    public boolean hasPreVideo(){
        return (getPreVideoInfo() != null);
    }

    /**
     * Requires mUPSVideoInfo to be non-null, since its Dvd is read directly. An empty or null code
     * and a missing audiolang array both give false.
     */
    private boolean hasContainLangCode(String langCode) {
        if(TextUtils.isEmpty(langCode) || mUPSVideoInfo.getDvd() == null || mUPSVideoInfo.getDvd().audiolang == null) {
            return false;
        }

        for (int i = 0 ; i < mUPSVideoInfo.getDvd().audiolang.length; i++) {
            if(langCode.equals(mUPSVideoInfo.getDvd().audiolang[i].langcode)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Prefers the requested language when the response offers it. Otherwise it takes the language
     * of the audiolang entry whose vid equals mVid; the first match wins. If neither applies, it
     * returns null, and the later stream search then ignores language.
     */
    public String getCurrentLangCode(VideoInfo videoInfo) {
        String currentLangCode = null;

        //在自己选择的语种中查找
        if(hasContainLangCode(mRequestLanguageCode)) {
            return mRequestLanguageCode;
        }

        //其次在audiolang中查找
        if (videoInfo.getDvd() != null && videoInfo.getDvd().audiolang != null) {
            for (int i = 0; i < videoInfo.getDvd().audiolang.length; i++) {
                if (videoInfo.getDvd().audiolang[i].vid.equals(mVid)) {
                    currentLangCode = videoInfo.getDvd().audiolang[i].langcode;
                    break;
                }
            }
        }
        return currentLangCode;
    }

    /**
     * Null when no bit stream has been chosen yet; isDolby and hasHD3BitStream then look up
     * streams with a null language.
     */
    public String getCurrentLanguageCode() {
        if (getCurrentBitStream() != null) {
            return getCurrentBitStream().getAudioLang();
        }
        return null;
    }

    /**
     * Plain equality of codes, so both values left at -1 also count as playing the cached quality.
     */
    public boolean isPlayingCacheQuality() {
        return mCurrentQuality == mCacheVideoQuality;
    }

    public String getCopyright() {
        return mCopyRight;
    }

    /**
     * A null show leaves all show fields unchanged. mShowKinds is replaced only when showkind is
     * non-empty, and stage feeds both the episode sequence and the video stage.
     */
    private void constructShow(Show show) {
        if (show == null) {
            return;
        }

        if (show.showkind != null && show.showkind.length > 0) {
            mShowKinds = new ArrayList<String>(Arrays.asList(show.showkind));
        }

        mShowName = show.title;
        mShowThumbUrl = show.show_thumburl;
        mShowVThumbUrl = show.show_vthumburl_big_jpg;
        mShowVideoSeq = show.stage;
        mVideoStage = show.stage;
        mIsExclusive = show.exclusive;
        mCopyRight = show.copyright;
        mShowId = show.encodeid;
    }

    public boolean isExclusive() {
        return mIsExclusive;
    }

    public String getShowName() {
        return mShowName;
    }

    public String getShowThumbUrl() {
        return mShowThumbUrl;
    }

    public String getShowVThumbUrl() {
        return mShowVThumbUrl;
    }

    public List<String> getShowKinds() {
        return mShowKinds;
    }

    public String getShowId() {
        return mShowId;
    }

    public void setShowId(String showId) {
        mShowId = showId;
    }

    public int getCurrentQuality() {
        return mCurrentQuality;
    }

    public void setCurrentQuality(int currentQuality) {
        mCurrentQuality = currentQuality;
    }

    public int getCacheVideoQuality() {
        return mCacheVideoQuality;
    }

    public void setCacheVideoQuality(int cacheVideoQuality) {
        mCacheVideoQuality = cacheVideoQuality;
    }

    public PayInfo getPayInfo() {
        return mPayInfo;
    }

    public SdkVideoInfo setPayInfo(PayInfo mPayInfo) {
        this.mPayInfo = mPayInfo;
        return this;
    }

    /**
     * Always replaces mPayInfo with a new object, so missing blocks leave default fields rather
     * than values from an earlier response. Trial details are filled only when look_ten_type is 2.
     */
    private void constructPayInfo(Pay pay, Fee fee, Show show, User user, Trial trial) {
        mPayInfo = new PayInfo();

        if (pay != null) {
            mPayInfo.play = pay.can_play;
            mPayInfo.oriprice = String.valueOf(pay.price);
            mPayInfo.duration = String.valueOf(pay.duration);
        }

        if (fee != null && fee.paid_type != null) {
            mPayInfo.payType = new ArrayList<String>(Arrays.asList(fee.paid_type));
        }

        if (show != null) {
            mPayInfo.showid = show.encodeid;
            mPayInfo.showname = show.title;
            mPayInfo.paid = show.video_pay; // 影片是否付费
        }

        if (user != null) {
            mPayInfo.vip = String.valueOf(user.vip);
        }

        if (trial != null && trial.look_ten_type == 2) {
            mPayInfo.trail = new PayInfo.Trial();
            mPayInfo.trail.type = trial.type;
            mPayInfo.trail.time = parseInt(trial.time);
            mPayInfo.trail.episodes = parseInt(trial.episodes);
            mPayInfo.trail.trialStr = trial.trial_str;
        }
    }

    /**
     * Null or empty text gives 0, and text that Integer.parseInt rejects also gives 0 after
     * printing the stack trace. Example: "30" gives 30, "abc" gives 0.
     */
    private int parseInt(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }

        int value = 0;
        try {
            value = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getErrorDesc() {
        return mErrorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        mErrorDesc = errorDesc;
    }

    public int getStreamMode() {
        return mStreamMode;
    }

    /**
     * is_phone_stream "1" only ever sets the vertical flag to true, never back to false.
     * stream_mode is stored here but is read again from the response by
     * getAutoRealQualityFromServer.
     */
    @Deprecated
    private void parseController(Controller controller) {
        if (controller != null) {
            if ("1".equals(controller.is_phone_stream)) {
                mIsVerticalVideo = true;
            }

            mStreamMode = controller.stream_mode;
        }
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public String getVidDecode() {
        return mVidDecode;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getSchannelid() {
        return mSChannelId;
    }

    public VideoInfo getUpsVideoInfo() {
        return mUPSVideoInfo;
    }

    /**
     * A null video leaves every basic field unchanged. mVidDecode is the numeric id as text, mVid
     * is replaced by the encoded id, and only the first subcategory, when non-null, gives the
     * sub-channel. The RTMP and panorama flags are only ever set to true here.
     */
    private void constructBasicInfo(Video mVideo) {
        if (mVideo != null) {
            mTitle = mVideo.title;
            mVidDecode = String.valueOf(mVideo.id);
            mVid = mVideo.encodeid;
            mChannelId = mVideo.category_letter_id;
            if (mVideo.subcategories != null && mVideo.subcategories.length > 0) {
                if(mVideo.subcategories[0] != null) {
                    mSChannelId = mVideo.subcategories[0].id;
                }
            }
            // The multiplication happens before the cast, so fractions of a second are kept to
            // the millisecond. Example: 12.7 seconds gives 12,700 ms.
            mDuration = (int) (mVideo.seconds * 1000);

            // Only the exact string "rtmp" marks the video as RTMP; constructBitStreamList then
            // drops H.265 streams.
            if(!TextUtils.isEmpty(mVideo.transfer_mode)) {
                if ("rtmp".equals(mVideo.transfer_mode)) {
                    mIsRTMP = true;
                }
            }

            if(mVideo.type != null) {
                for (String type : mVideo.type) {
                    if ("panorama".equals(type)) {
                            mIsPanorama = true;
                        break;
                    }
                }
            }
            Logger.d(TAG, "constructBasicInfo, mTitle=" + mTitle + ", mVid=" + mVid
                    + ", mChannelId=" + mChannelId + ", mDuration=" + mDuration
                    + ", mIsPanorama=" + mIsPanorama);

        }

    }


    /**
     * Empty head or tail text leaves the matching flag and time untouched. Non-empty text must be
     * a decimal integer, or Integer.valueOf throws NumberFormatException, which propagates out of
     * setUPSVideoInfo.
     */
    private void constructHeadAndTail(Dvd dvd) {
        if (dvd == null) {
            return;
        }

        if (!TextUtils.isEmpty(dvd.head)) {
            mHasHead = true;
            mHeaderTime = Integer.valueOf(dvd.head);
        }

        if (!TextUtils.isEmpty(dvd.tail)) {
            mHasTail = true;
            mTailTime = Integer.valueOf(dvd.tail);
        }
    }

    /**
     * 是否有片头
     */
    public boolean hasHead() {
        return mHasHead;
    }

    /**
     * 是否有片尾
     */
    public boolean hasTail() {
        return mHasTail;
    }

    public boolean isSkipHeadTail() {
        return mIsSkipHeadTail;
    }

    public void setSkipHeadTail(boolean isEnable) {
        mIsSkipHeadTail = isEnable;
    }

    public int getTailTime() {
        return mTailTime;
    }

    //片尾时长,有片尾的情况为mDuration-mTailTime;mTailTime不大于0时为0
    public int getTailDuration() {
        if (mTailTime <= 0) {
            return 0;
        }
        return mDuration - mTailTime;
    }

    /**
     * Falls back to 1 when the response or show block is missing.
     */
    public int getVideoType() {
        if (mUPSVideoInfo != null && mUPSVideoInfo.getShow() != null) {
            return mUPSVideoInfo.getShow().video_type;
        }
        return 1;
    }

    public int getPlayVideoType() {
        return mPlayVideoType;
    }

    public void setPlayVideoType(int playVideoType) {
        mPlayVideoType = playVideoType;
    }

    public String getVid() {
        return mVid;
    }

    public void setVid(String mVid) {
        this.mVid = mVid;
    }

    public boolean isRTMP() {
        return mIsRTMP;
    }

    public void setIsRTMP(boolean IsRTMP) {
        this.mIsRTMP = IsRTMP;
    }

    public boolean isVerticalVideo() {
        return mIsVerticalVideo;
    }

    public void setIsVerticalVideo(boolean isVerticalVideo) {
        mIsVerticalVideo = isVerticalVideo;
    }

    /**
     * Skips empty items without spending a backup number, so numbering stays consecutive. Example:
     * {"a", "", "b"} gives "a&backup=1;b&backup=2". The separator is added by array position, so
     * an empty last item leaves a trailing ";".
     */
    public String getBackup(String[] array) {
        StringBuffer sb = new StringBuffer();
        if (array != null && array.length > 0) {
            // -相对位置
            int backupKey = 1;
            for (int i = 0; i < array.length; i++) {

                String item = array[i];
                if (!TextUtils.isEmpty(item)) {
                    sb.append(item).append("&backup=" + backupKey);
                    backupKey++;
                    if (i != array.length - 1) {
                        sb.append(";");
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * Maps the server's stream_mode to a quality code, with SD when there is no response or the
     * mode is unknown. HD2 then drops to HD if the player cannot decode it, and the result steps
     * down while its minimum height exceeds the screen height. Example: mode 3 on a 480-pixel
     * screen gives HD2, then HD (648 > 480), then SD (486 > 480). HD3 is never checked against the
     * screen.
     */
    private int getAutoRealQualityFromServer(Context context) {
        int quality = VideoQuality.VIDEO_QUALITY_SD;

        if (mUPSVideoInfo != null && mUPSVideoInfo.getController() != null) {
            int stream_mode = mUPSVideoInfo.getController().stream_mode;

            switch (stream_mode) {
                case 1: {
                    quality = VideoQuality.VIDEO_QUALITY_SD;
                }
                break;
                case 2: {
                    quality = VideoQuality.VIDEO_QUALITY_HD;
                }
                break;
                case 3: {
                    quality = VideoQuality.VIDEO_QUALITY_HD2;
                }
                break;
                case 4: {
                    if (MediaPlayerProxy.isHD3Supported()) {
                        quality = VideoQuality.VIDEO_QUALITY_HD3;
                    } else {
                        quality = VideoQuality.VIDEO_QUALITY_HD2;
                    }
                }
                break;
                case 5: {
                    quality = VideoQuality.VIDEO_QUALITY_3GPHD;
                }
                break;
                default: {
                    //服务器上没有配置,默认是标清
                    quality = VideoQuality.VIDEO_QUALITY_SD;
                }
                break;
            }
        }

        if(quality == VideoQuality.VIDEO_QUALITY_HD2 && !MediaPlayerProxy.isHD2Supported()) {
            quality = VideoQuality.VIDEO_QUALITY_HD;
        }

        //对比屏幕大小选择最适合的clarity
        int compareHeight = PlayerUtil.getScreentResolutionHeight(context);
        if(quality == VideoQuality.VIDEO_QUALITY_HD2
                && getMinVideoResolution(VideoQuality.VIDEO_QUALITY_HD2) > compareHeight) {
            quality = VideoQuality.VIDEO_QUALITY_HD;
        }

        if(quality == VideoQuality.VIDEO_QUALITY_HD
                && getMinVideoResolution(VideoQuality.VIDEO_QUALITY_HD) > compareHeight) {
            quality = VideoQuality.VIDEO_QUALITY_SD;
        }

        return quality;
    }

    /**
     * Returns null only for an empty list. The first stream is the starting answer, so if no
     * stream passes the filters, that first stream comes back regardless of language.
     */
    public BitStream getBitStreamByQuality(Context context, int qualityType, String language) {
        String languageCode = language;
        Logger.e(TAG, "getBitStreamByQuality, qualityType:" + qualityType + " langCode:" + language);
        if (mBitStreamList == null || mBitStreamList.size() == 0) {
            Logger.e(TAG, "getBitStreamByQuality null, qualityType:" + qualityType + " langCode:" + language);
            TLogUtil.playLog("BitStreamList is null：" + mVid);
            return null;
        }

        // AUTO and UNKNOWN are resolved first, so the weight lookups below always compare real
        // codes.
        if (qualityType == VideoQuality.VIDEO_QUALITY_AUTO
                || qualityType == VideoQuality.VIDEO_QUALITY_UNKNOWN) {
            qualityType = getAutoRealQualityFromServer(context);
        }

        BitStream retBitStream = mBitStreamList.get(0);
        int minQualityDistance = QUALITY_WEIGHT_MAX_GAP;
        for (BitStream bitStream : mBitStreamList) {

            // A request for the audio-only quality returns the first audio stream at once, before
            // any language check.
            if (qualityType == VideoQuality.VIDEO_QUALITY_SOUND && bitStream.getQualityType() == qualityType) {
                retBitStream = bitStream;
                break;
            }

            // A null language accepts every stream; otherwise the audio language must match
            // exactly, including case.
            if (languageCode != null && !languageCode.equals(bitStream.getAudioLang())) {
                continue;
            }

            //音频流不参与码率比较
            if (bitStream.getQualityType() == VideoQuality.VIDEO_QUALITY_SOUND) {
                continue;
            }

            // An exact quality match replaces a stream of another quality. Among streams of equal
            // quality, the higher VR type wins, and the distance bound drops to 0 so
            // nearer-but-different qualities no longer win.
            if (bitStream.getQualityType() == qualityType) {

                //确定品质档次
                if (retBitStream == null || retBitStream.getQualityType()!=bitStream.getQualityType()) {
                    retBitStream = bitStream;
                } else {
                    if(bitStream.getmVrType()>retBitStream.getmVrType()){
                        retBitStream = bitStream;
                    }
                }
                minQualityDistance = 0;
            } else {
                // 查找离期望流最近的流,不用考虑正负
                int tempQualityDistance = Math.abs(QualityWeight.getQualityWeight(bitStream.getQualityType()).weight - QualityWeight.getQualityWeight(qualityType).weight);
                if (tempQualityDistance <= minQualityDistance) {
                    if (retBitStream == null || retBitStream.getQualityType()!=bitStream.getQualityType()) {
                        retBitStream = bitStream;
                    } else {
                        if(bitStream.getmVrType()>retBitStream.getmVrType()){
                            retBitStream = bitStream;
                        }
                    }
                    minQualityDistance = tempQualityDistance;
                }
            }
        }

        if (retBitStream == null) {
            Logger.e(TAG, "can not find bitStream!");
            TLogUtil.playLog("can not find bitStream vid:" + mVid + " qualityType:" + qualityType + " langCode:" + languageCode);
        }
        Logger.d(TAG, "retBitStream: isH265=" + (retBitStream != null && retBitStream.isH265()));

        return retBitStream;
    }


    public BitStream getCurrentBitStream() {
        return mCurrentBitStream;
    }

    /**
     * A null argument is ignored, so the current stream and quality can only be replaced, never
     * cleared, through here.
     */
    public void setCurrentBitStream(BitStream mCurrentBitStream) {
        if(mCurrentBitStream != null) {
            this.mCurrentBitStream = mCurrentBitStream;
            Logger.d(TAG, "currentBitStream: isH265=" + this.mCurrentBitStream.isH265());
            mCurrentQuality = this.mCurrentBitStream.getQualityType();
        }
    }

    public List<BitStream> getBitStreamList() {
        return mBitStreamList;
    }

    /**
     * The order of steps in setUPSVideoInfo matters here. H.265 streams are kept only when the
     * video is not RTMP and has no first subtitle, so constructBasicInfo (which sets mIsRTMP) and
     * constructSubtitle must run before this. mBitStreamList is cleared first and then rebuilt
     * from the current response.
     */
    private void constructBitStreamList() {
        Logger.d(TAG, "constructBitStreamList");
        // Cleared before the null checks, so a response with no streams leaves an empty list and
        // getBitStreamByQuality then returns null.
        mBitStreamList.clear();

        if (mUPSVideoInfo == null || mUPSVideoInfo.getStream() == null || mUPSVideoInfo.getStream().length == 0) {
            Logger.e(TAG, "constructBitStreamList, getStream invalid, return!!");
            return;
        }

        Logger.d(TAG, "constructBitStreamList, getStream.length=" + mUPSVideoInfo.getStream().length);

        Stream[] streamList = mUPSVideoInfo.getStream();
        List<BitStream> h264List = new ArrayList<BitStream>();
        List<BitStream> h265List = new ArrayList<BitStream>();
        int index = 0;

        for (Stream stream : streamList) {
            // Streams without a segs array are skipped entirely and do not advance index, which
            // only numbers log lines.
            if (stream != null && stream.segs != null) {
                index++;
                MediaMap.MediaFormat mediaFormat;
                // Audio-only streams are looked up in MediaMap by media type, and all others by
                // stream type; a type MediaMap does not know is skipped below.
                if (stream.media_type != null && "audio".equals(stream.media_type)) {
                    mediaFormat = MediaMap.getMedia(stream.media_type);
                } else {
                    mediaFormat = MediaMap.getMedia(stream.stream_type);
                }

                Logger.d(TAG, "constructBitStreamList, " + index + "th stream, mediaFormat=" + mediaFormat);

                if(mediaFormat == null){
                    continue;
                }

                // If several Dolby streams exist, the last one seen sets dolbyStreamType.
                if (VideoQuality.VIDEO_QUALITY_DOLBY == mediaFormat.format) {
                    dolbyStreamType = mediaFormat.streamType;
                    Logger.d(TAG, "dolbyStreamType:" + dolbyStreamType);
                }
                // The stream's duration is the longer of its audio and video lengths in
                // milliseconds.
                BitStream bitStream = new BitStream(stream.logo, mediaFormat.vrType, mediaFormat.format, stream.stream_type, stream.media_type, mediaFormat.h265, Math.max(stream.milliseconds_audio, stream.milliseconds_video), stream.size);

                bitStream.setM3u8Url(stream.m3u8_url);
                bitStream.setAudioLang(stream.audio_lang);
                bitStream.setSubtitleLang(stream.subtitle_lang);

                List<StreamSegItem> segList = new ArrayList<StreamSegItem>();
                for (Segs segs : stream.segs) {
                    // A segment needs at least one of its CDN or RTMP URLs, or it is dropped; a
                    // stream may end up with an empty segment list.
                    if (segs != null && (segs.cdn_url != null || segs.rtmp_url != null)) {

                        StreamSegItem seg = new StreamSegItem(segs.fileid, segs.size, segs.total_milliseconds_video, segs.total_milliseconds_audio, segs.cdn_url, segs.rtmp_url, segs.ad);

                        seg.setCDNBackup(segs.cdn_backup);

                        segList.add(seg);
                    }
                }
                bitStream.setStreamSegList(segList);
                //drm视频构建 密钥地址
                setDrmArray(stream,mediaFormat.format);

                {
                    // H.265 is kept only for non-RTMP video with no subtitle. isNotRequest265 is
                    // not consulted here.
                    if(bitStream.isH265()){
                        if (isRTMP() != true && getFirstSubtitleUrl() == null) {
                            h265List.add(bitStream);
                        }
                    }else{
                        h264List.add(bitStream);
                    }
                }

            }
        }

        Logger.d(TAG, "constructBitStreamList, h264List="+h264List);
        Logger.d(TAG, "constructBitStreamList, h265List="+h265List);

        // Merge step. Example: H.265 {HD2} and H.264 {HD2, SD} give [HD2 (H.265), SD (H.264)],
        // since the H.264 HD2 is covered.
        if (!ListUtils.isEmpty(h265List))
            mBitStreamList.addAll(h265List);
        if (!ListUtils.isEmpty(h264List)) {
            for (BitStream bitStream2 : h264List) {
                boolean has=false;
                if(!ListUtils.isEmpty(h265List)) {
                    for (BitStream bitStream3 : h265List) {
                        if(bitStream2.getQualityType()==bitStream3.getQualityType()){
                             has=true;
                             break;
                        }
                    }
                }
                if (!has)
                    mBitStreamList.add(bitStream2);
            }
        }
        Logger.d(TAG, "constructBitStreamList, mBitStreamList="+mBitStreamList);
            
    }

    private void setDrmArray(Stream stream,int quality) {
        if (stream.stream_ext != null) {
            String drmKey;
            if(SELF_DRM.equals(stream.drm_type)){  //自研drm
                Logger.d("DrmManager", "是自研drm视频");
                setSelfDrm(true);
                if (TextUtils.isEmpty(stream.encryptR_server) || TextUtils.isEmpty(stream.stream_ext.copyright_key)) {
                    return;
                }
                String R1 = DrmManager.getR1();
                Logger.d("DrmManager", "build copyright drm key");
                drmKey = R1 + "," + stream.encryptR_server + "," + stream.stream_ext.copyright_key;
                int tempQuality = getQualityByFormat(quality);
                Logger.d("DrmManager", "tempQuality:" + tempQuality);
                String streamKey = String.valueOf(tempQuality);
                if (!TextUtils.isEmpty(stream.audio_lang)) {
                    streamKey = streamKey + stream.audio_lang;
                }
                mDrmKeyMap.put(streamKey, drmKey);
            }
            else if(BUSINESS_DRM.equals(stream.drm_type)){   //商业drm
                Logger.d("DrmManager","是商业drm视频");
                setBusinessfDrm(true);
                drmKey = stream.stream_ext.chinaDrmExtInf;

                int tempQuality = getQualityByFormat(quality);
                Logger.d("DrmManager", "tempQuality:" + tempQuality);
                String streamKey = String.valueOf(tempQuality);
                if (!TextUtils.isEmpty(stream.audio_lang)) {
                    streamKey = streamKey + stream.audio_lang;
                }
                mDrmKeyMap.put(streamKey, "drm_key_irdeto:" + drmKey);
                mDrmSkipCntMap.put(streamKey, stream.stream_ext.skipCnt);

            }
        }
    }

    /**
     * Returns its argument unchanged, so map keys use the MediaMap format code directly.
     */
    private int getQualityByFormat(int quality) {
        return quality;

    }

    /**
     * Must build the same string as setDrmArray: a null language here adds nothing, just as an
     * empty one adds nothing there. It assumes mCurrentBitStream is not null, as both callers
     * check first.
     */
    private String getCurrentStreamKey() {
        String lang = mCurrentBitStream.getAudioLang();
        return String.valueOf(mCurrentBitStream.getQualityType()) + (lang == null ? "" : lang);
    }

    /**
     * -1 when no stream is chosen or the current stream has no business DRM entry.
     */
    public int getDrmSkipCnt(){
        if(mCurrentBitStream != null && mDrmSkipCntMap.get(getCurrentStreamKey()) != null){
            return mDrmSkipCntMap.get(getCurrentStreamKey());
        }
        return -1;
    }

    /**
     * The current bit stream takes priority; the direct-URL key is used only before any stream is
     * chosen. A stream without DRM gives null from the map.
     */
    public String getDrmKey() {
        if (mCurrentBitStream != null) {
            return mDrmKeyMap.get(getCurrentStreamKey());
        }
        if(mDirectUrl != null){
            return mDirectUrlDrmKey;
        }
        return null;
    }

    public void setDirectUrlDrmKey(String directUrlDrmKey) {
        mDirectUrlDrmKey = directUrlDrmKey;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public void setStartTime(int startTime) {
        mStartTime = startTime;
    }

    // 付费视频
    public boolean isVip() {
        // Only video_pay equal to 1 counts as paid; a missing response or show block gives false.
        final int PAY = 1;
        return mUPSVideoInfo != null && mUPSVideoInfo.getShow() != null && mUPSVideoInfo.getShow().video_pay == PAY;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setIsPanorama(boolean isPanorama) {
        mIsPanorama = isPanorama;
    }

    /**
     * 是否是全景视频
     */
    public boolean isPanorama() {
        return mIsPanorama;
    }

    public boolean isSendVVEnd() {
        return mIsSendVVEnd;
    }

    public void setSendVVEnd(boolean end) {
        mIsSendVVEnd = end;
    }

    public boolean isSendVV() {
        return mIsSendVV;
    }

    public void setSendVV(boolean send) {
        mIsSendVV = send;
    }

    @Deprecated
    public boolean isFirstLoaded() {
        return mIsFirstLoaded;
    }

    public void setFirstLoaded(boolean isFirstLoaded) {
        mIsFirstLoaded = isFirstLoaded;
    }

    /**
     * @return the cCode
     */
    public String getCCode() {
        return mCCode;
    }

    /**
     * @param mCCode the cCode to set
     */
    public void setCCode(String mCCode) {
        this.mCCode = mCCode;
    }

    public boolean isNotRequest265() {
        return notRequest265;
    }

    public void setNotRequest265(boolean notRequest265) {
        this.notRequest265 = notRequest265;
    }

    public int getRequestQuality() {
        return mRequestQuality;
    }

    public void setRequestQuality(int requestQuality) {
        mRequestQuality = requestQuality;
    }

    public String getRequestLanguageCode() {
        return mRequestLanguageCode;
    }

    public SdkVideoInfo setRequestLanguageCode(String languageCode) {
        mRequestLanguageCode = languageCode;
        return this;
    }
    public String getSrc() {
        return mSrc;
    }

    public void setSrc(String src) {
        mSrc = src;
    }

    public String getUpsRawData() {
        return mUpsRawData;
    }

    public void setUpsRawData(String upsRawData) {
        mUpsRawData = upsRawData;
    }

    private boolean mUsingHardwareDecode;

    public boolean isUsingHardwareDecode() {
        return mUsingHardwareDecode;
    }

    public void setUseHardwareDecode(boolean useHardwareDecode) {
        mUsingHardwareDecode = useHardwareDecode;
    }

    public int getVideoStage() {
        return mVideoStage;
    }

    public void setVideoStage(int stage) {
        mVideoStage = stage;
    }

    public int getShowVideoseq() {
        return mShowVideoSeq;
    }

    public void setShowVideoseq(int showVideoseq) {
        mShowVideoSeq = showVideoseq;
    }

    /**
     * 获取试看信息
     */
    public Trial getTrial() {
        if (mUPSVideoInfo != null) {
            return mUPSVideoInfo.getTrial();
        }
        return null;
    }

    /**
     * 由视频的vrType和当前码流的vr类型算出VR类型,非全景视频为0
     */
    public int getVRType(){
        Logger.d(TAG, "getVRType: enter");

        if (!isPanorama()){
            Logger.d(TAG, "getVRType: return after isPanorama");
            return 0;
        }

        int bitStreamType=0;
        String videoInfo="";
        if(!isHLS() && mUPSVideoInfo!=null&&mUPSVideoInfo.getVideo()!=null&&
                !TextUtils.isEmpty(mUPSVideoInfo.getVideo().vrType)){
            videoInfo= mUPSVideoInfo.getVideo().vrType;
            Logger.d(TAG, "getVRType ----> videoInfo :"+videoInfo);
        }else{
            Logger.d(TAG, "getVRType ----> is null");
        }

        if(mCurrentBitStream!=null){
            switch (mCurrentBitStream.getmVrType()) {
                case 0:
                    bitStreamType=0;
                    break;
                case 1:
                    bitStreamType=2;
                    break;
                case 2:
                    bitStreamType=1;
                    break;

            }
        }
        if(!TextUtils.isEmpty(videoInfo)){
            if(videoInfo.equals("1")){
                return 10*bitStreamType+1;
            }else if(videoInfo.equals("2")){
                return 10*bitStreamType+2;
            }else if(videoInfo.equals("3")){
                return 10*bitStreamType+3;
            }else if(videoInfo.equals("4")){
                return 10*bitStreamType+4;
            }else if(videoInfo.equals("5")){
                return 10*bitStreamType+5;
            }
        }
        return 0;
    }

    /**
     * Returns 1 when no stream is chosen or its VR type is not 0, 1 or 2; otherwise 101, 103 or
     * 102. Types 1 and 2 are swapped here just as in getVRType.
     */
    public int getVRMode() {
        int bitStreamType=1;

        if(mCurrentBitStream!=null){
            switch (mCurrentBitStream.getmVrType()) {
                case 0:
                    bitStreamType=101;
                    break;
                case 1:
                    bitStreamType=103;
                    break;
                case 2:
                    bitStreamType=102;
                    break;

            }
        }
        return bitStreamType;
    }

    /**
     * Unlike containHD3PlayStream, this checks the server's stream names for the current language,
     * so it can report HD3 that was not mapped into the bit-stream list.
     */
    public boolean hasHD3BitStream() {
        boolean hasHD3BitStream=false;
        if(mUPSVideoInfo != null && mUPSVideoInfo.getVideo() != null){

            String lang=getCurrentLanguageCode();
            List<String> sList = mUPSVideoInfo.getVideo().getStreamByLanguage(lang);
            if(sList != null){
                for(String s:sList){
                    if(s!=null&&(s.equals("mp4hd3")||s.equals("mp5hd3"))){
                        hasHD3BitStream=true;
                        break;
                    }
                }
            }
        }
        return hasHD3BitStream;
    }
    /**
     * 是否有HD3码流
     * true 有
     * false 没有
     * */
    public boolean containHD3PlayStream() {
        boolean isHDVideo = false;
        if(!ListUtils.isEmpty(getBitStreamList())){
            for(BitStream bitStream : getBitStreamList()){
                if(bitStream.getQualityType() == VideoQuality.VIDEO_QUALITY_HD3){
                    isHDVideo = true;
                    break;
                }
            }
        }
        return isHDVideo;
    }

    /**
     * Null counts as network playback, while isLocal needs the exact value "local".
     */
    public String getPlayType() {
        return mPlayType == null ? "net" : mPlayType; // mPlayType maybe null
    }

    public void setPlayType(String playType) {
        mPlayType = playType;
    }

    /**
     * Empty string, not null, when no response or psid block exists; getUid returns null in the
     * same case.
     */
    public String getPsid() {
        if (mUPSVideoInfo != null && mUPSVideoInfo.getUps() != null) {
            return mUPSVideoInfo.getUps().psid;
        }
        return "";
    }

    public String getUid() {
        if (mUPSVideoInfo != null && mUPSVideoInfo.getUser() != null) {
            return mUPSVideoInfo.getUser().uid;
        }
        return null;
    }

    public boolean isLocal() {
        return "local".equals(mPlayType); // mPlayType maybe null
    }

    /**
     * True only when the cache flag is set and the playing quality equals the cached quality.
     */
    public boolean isCached() {
        return mIsCache && isPlayingCacheQuality();
    }

    public void setIsCache(boolean isCache) {
        mIsCache = isCache;
    }

    public boolean isDownloading() {
        return mIsDownloading;
    }

    public void setDownloading(boolean isDownloading) {
        mIsDownloading = isDownloading;
    }

    public boolean isDRMVideo() {
        return isSelfDrm() || isBusinessfDrm();
    }

    public boolean findVideoType(String type) {
        if (mUPSVideoInfo != null && mUPSVideoInfo.getVideo() != null) {
            String[] typeStringArray = mUPSVideoInfo.getVideo().type;
            if (typeStringArray != null) {
                for (String typeString : typeStringArray) {
                    if (typeString != null && typeString.equals(type)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public  int getShowIcon() {
        if (mUPSVideoInfo != null && mUPSVideoInfo.getShow() != null) {
            return mUPSVideoInfo.getShow().show_icon;
        }
        return 0;
    }

    public void removePreVideo(){
      if(getVideoInfo()!=null && getVideoInfo().getPreVideoStream()!=null){
          getVideoInfo().setPreVideoStream(null);
      }
    }

    public boolean containPlayStream(int quality) {
        boolean isContainSelectedQuality = false;
        if(!ListUtils.isEmpty(getBitStreamList())){
            for(BitStream bitStream : getBitStreamList()){
                if(bitStream.getQualityType() == quality){
                    isContainSelectedQuality = true;
                    break;
                }
            }
        }
        return isContainSelectedQuality;
    }

    /**
     * A progress of -1 resets to 0; otherwise a positive server lastpoint replaces progress, and
     * unparsable lastpoint text counts as 0. Then, measured to the tail start when there is a
     * tail, playback restarts from 0 if it is too near the end. Example: a duration of 1,800,000
     * with progress 1,780,000 leaves 20,000 < 30,000, so progress becomes 0.
     */
    public void setPlayHistory() {
        int lastPoint = 0;
        if (getVideoInfo() != null && getVideoInfo().getPlaylog() != null) {
            try {
                if (getVideoInfo().getPlaylog().lastpoint != null) {
                    lastPoint = Integer.valueOf(getVideoInfo().getPlaylog().lastpoint);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            if (-1 == getProgress()) {
                setProgress(0);
            } else if (lastPoint > 0) {
                setProgress(lastPoint);
            }
        }

        // The near-end check runs even without a play log, so a start point just given by the
        // request can also be reset to 0.
        int curTime = (hasTail() ? getTailTime() : getDuration());
        //视频时长大于10分钟: 距结束不足30秒则从头播放
        //视频时长不大于10分钟: 距结束不足10秒则从头播放
        if (getDuration() > 600 * 1000 && curTime - getProgress() < 30 * 1000) {
            setProgress(0);
        } else if (getDuration() <= 600 * 1000 && curTime - getProgress() < 10 * 1000) {
            setProgress(0);
        }
    }

    /**
     * Cached answer for isMultiCDN: -1 means not yet computed. Once set, it stays even if the
     * current bit stream changes.
     */
    private int isMultiCDN = -1;

    /**
     * 0 when no stream is chosen. Each segment's primary URL (RTMP or CDN) is checked. If it
     * starts with the hard-coded host prefix, it counts only when the first backup is non-empty
     * and on another host; any other primary counts as soon as it has backups. Any exception
     * during the scan gives 0.
     */
    public int isMultiCDN() {
        if (getCurrentBitStream() == null) {
            return 0;
        }
        if (isMultiCDN != -1) {
            return isMultiCDN;
        }
        try {
            List<StreamSegItem> segs = getCurrentBitStream().getStreamSegList();
            for (StreamSegItem item : segs) {
                String url = isRTMP() ? item.getRTMPUrl() : item.getCDNUrl();
                if (item == null || TextUtils.isEmpty(url)) {
                    continue;
                }
                String[] backups = item.getBackupUrlList();
                if (url.startsWith("http://vali.cp31.ott.cibntv.net")) {
                    if (backups == null || backups.length <= 0) {
                        continue;
                    }
                    if (TextUtils.isEmpty(backups[0]) || backups[0].startsWith("http://vali.cp31.ott.cibntv.net")) {
                        continue;
                    }
                    isMultiCDN = 1;
                    return 1;
                } else if (backups != null && backups.length > 0) {
                    // 主cdn不是该域名,且存在备份cdn
                    isMultiCDN = 1;
                    return 1;
                } else {
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isMultiCDN = 0;
        return 0;
    }

    // after video
    public boolean hasAfterVideo() {
        return (getAfterVideoInfo() != null);
    }

    public AfterVideoInfo getAfterVideoInfo() {
        AfterVideoInfo vi = null;
        if (mUPSVideoInfo != null) {
            vi = mUPSVideoInfo.getAfterVideoStream();
        }
        return vi;
    }

    public void removeAfterVideo() {
        if (mUPSVideoInfo != null && mUPSVideoInfo.getAfterVideoStream() != null) {
            mUPSVideoInfo.setAfterVideoStream(null);
        }
    }

    /**
     * Returns the first segment of a stream whose transQuality equals initQuality. Otherwise it
     * falls back to the last stream with transQuality 0, then 1, then 2, then 5. Example: no exact
     * match, with streams "mp5hd" (2) and "3gphd" (5), returns the "mp5hd" segment. Null if there
     * is no after-video or no stream.
     */
    public PreVideoSegs getAfterVideoStreamSeg(int initQuality){

        if(getAfterVideoInfo()!=null && getAfterVideoInfo().stream!=null && getAfterVideoInfo().stream.length>0){
            int index_3gp = -1,index_sd = -1,index_hd = -1, index_hd3 = -1;
            for(int i=0;i<getAfterVideoInfo().stream.length;i++) {
                int transQuality = transQuality(getAfterVideoInfo().stream[i].stream_type);
                if(initQuality == transQuality){
                    return getAfterVideoInfo().stream[i].segs[0];
                }
                if(transQuality == 0){
                    index_3gp = i;
                }else if(1 == transQuality){
                    index_sd = i;
                }else if(2 == transQuality){
                    index_hd = i;
                }else if(5 == transQuality){
                    index_hd3 = i;
                }
            }
            if(index_3gp>=0){
                return getAfterVideoInfo().stream[index_3gp].segs[0];
            }else if(index_sd>=0){
                return getAfterVideoInfo().stream[index_sd].segs[0];
            }else if(index_hd>=0){
                return getAfterVideoInfo().stream[index_hd].segs[0];
            }else if(index_hd3>=0){
                return getAfterVideoInfo().stream[index_hd3].segs[0];
            }
        }

        return null;
    }

    /**
     * Any type not listed maps to HD2, the same code as "mp4hd2" and "mp5hd3"; the result never
     * equals HD3 or the audio-only code.
     */
    private int transQuality(String type) {
        int q = VideoQuality.VIDEO_QUALITY_HD2;
        switch(type){
            case "3gphd":
                q = VideoQuality.VIDEO_QUALITY_3GPHD;
                break;
            case "mp4hd":
            case "mp5hd2":
                q = VideoQuality.VIDEO_QUALITY_HD;
                break;
            case "mp5hd":
            case "flvhd":
                q = VideoQuality.VIDEO_QUALITY_SD;
                break;
            case "mp4hd2":
            case "mp5hd3":
                q = VideoQuality.VIDEO_QUALITY_HD2;
                break;
            default:
                break;
        }
        return q;
    }

    public String getImgUrl() {
        if (getVideoInfo() != null && getVideoInfo().getVideo() != null) {
            return getVideoInfo().getVideo().logo;
        }
        return "";
    }

    /**
     * The request's extras take priority when a request exists; the local bundle is used only by
     * instances built without one.
     */
    public Bundle getExtras() {
        if (mPlayVideoInfo != null) {
            return mPlayVideoInfo.getExtras();
        }
        return mExtras;
    }

    public List<StreamSegItem> getStreamSegList() {
        return mStreamSegList;
    }


    public long getSegsTotalVideoMilliSeconds() {
        return mSegsTotalVideoMilliSeconds;
    }

    private boolean mIsUseQxd = false;

    public boolean isUseQxd() {
        return mIsUseQxd;
    }

    public void setUseQxd(boolean useQxd) {
        mIsUseQxd = useQxd;
    }

    public int getUpsInterfaceVersion() {
        return mUpsInterfaceVersion;
    }

    public void setUpsInterfaceVersion(int mUpsInterfaceVersion) {
        this.mUpsInterfaceVersion = mUpsInterfaceVersion;
    }

    public String getLastPsid() {
        return mLastPsid;
    }

    public void setLastPsid(String lastPsid) {
        mLastPsid = lastPsid;
    }

    /**
     * Unlike getBitStreamByQuality, this uses H.264 mapping only and a strict < test, so the first
     * stream at the nearest distance wins. A null current language matches no stream through
     * equalsIgnoreCase, giving "". Example: a request for HD (4) with SD and HD2 streams returns
     * the SD URL (distance 2 against 4).
     */
    public String getM3U8UrlByQualityH264Only(int quality) {
        if(getVideoInfo() == null || getVideoInfo().getStream() == null || getVideoInfo().getStream().length == 0) {
            return "";
        }

        String url = "";
        int bestDistance = QUALITY_WEIGHT_MAX_GAP;
        String langCode = getCurrentLanguageCode();
        Logger.d("YoukuVideoInfo", "quality:" + quality);
        Logger.d("YoukuVideoInfo", "getCurrentLanguageCode:" + getCurrentLanguageCode());
        for (Stream stream : getVideoInfo().getStream()) {
            MediaMap.MediaFormat mediaformat = MediaMap.getMediaH264(stream.stream_type);
            if (mediaformat != null && stream.audio_lang.equalsIgnoreCase(langCode)) {
                if(mediaformat.format == quality) {
                    return stream.m3u8_url;
                }

                int distance = Math.abs(QualityWeight.getQualityWeight(mediaformat.format).weight - QualityWeight.getQualityWeight(quality).weight);
                if(distance < bestDistance) {
                    bestDistance = distance;
                    url = stream.m3u8_url;
                }
            }
        }

        return url;
    }
    public String getFirstSubtitleUrl() {
        return mFirstSubtitleUrl;
    }

    private void setFirstSubtitleUrl(String subtitleUrl) {
        this.mFirstSubtitleUrl = subtitleUrl;
    }

    public String getSecondSubtitleUrl() {
        return mSecondSubtitleUrl;
    }

    private void setSecondSubtitleUrl(String subtitleUrl) {
        this.mSecondSubtitleUrl = subtitleUrl;
    }

    private String mFirstSubtitleUrl;
    private String mSecondSubtitleUrl;
    private String mCopyRight;

    public boolean isUpsV2Compressed() {
        return mUpsV2Compressed;
    }

    public void setUpsV2Compressed(boolean upsV2Compressed) {
        this.mUpsV2Compressed = upsV2Compressed;
    }

    public int getDrmType() {
        return mDrmType;
    }

    public void setDrmType(int drmType) {
        mDrmType = drmType;
    }

    /**
     * Minimum screen height in pixels that a quality needs before auto selection keeps it; any
     * quality not listed gets the SD value of 432.
     */
    private static int getMinVideoResolution(int quality) {
        int retResolution = 432;

        switch (quality) {
            case VideoQuality.VIDEO_QUALITY_SD:
                retResolution = 432;
                break;
            case VideoQuality.VIDEO_QUALITY_HD:
                retResolution = 486;
                break;
            case VideoQuality.VIDEO_QUALITY_HD2:
                retResolution = 648;
                break;

            case VideoQuality.VIDEO_QUALITY_HD3:
                retResolution = 972;
                break;

            default:
                retResolution = 432;
                break;

        }

        return retResolution;
    }

    /**
     * Pairs a quality code with its weight. Only weight takes part in the distance arithmetic in
     * getBitStreamByQuality and getM3U8UrlByQualityH264Only.
     */
    public static class QualityWeight {
        public int quality; //和vid的顺序一致
        public int weight; //主要用来计算quality差值

        public QualityWeight(int quality, int weight) {
            this.quality = quality;
            this.weight = weight;
        }

        /**
         * Codes with no table entry, such as AUTO, UNKNOWN and the audio-only code, fall back to
         * the SD weight of 2. An unknown code therefore measures as 0 away from SD.
         */
        public static QualityWeight getQualityWeight(int quality) {
            switch (quality) {
                case VideoQuality.VIDEO_QUALITY_HD:
                    return SdkVideoInfo.QUALITY_WEIGHT_HD;
                case VideoQuality.VIDEO_QUALITY_3GPHD:
                    return SdkVideoInfo.QUALITY_WEIGHT_3GP;
                case VideoQuality.VIDEO_QUALITY_SD:
                    return SdkVideoInfo.QUALITY_WEIGHT_SD;
                case VideoQuality.VIDEO_QUALITY_HD2:
                    return SdkVideoInfo.QUALITY_WEIGHT_HD2;
                case VideoQuality.VIDEO_QUALITY_HD3:
                    return SdkVideoInfo.QUALITY_WEIGHT_HD3;
                case VideoQuality.VIDEO_QUALITY_DOLBY:
                    return SdkVideoInfo.QUALITY_WEIGHT_DOLBY;
            }
            return SdkVideoInfo.QUALITY_WEIGHT_SD;
        }
    }

}
