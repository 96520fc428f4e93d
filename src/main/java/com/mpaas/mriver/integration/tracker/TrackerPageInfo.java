/*
 * Holds the descriptive fields of one tracked page visit (token, id, spm, name, sequence, open
 * type, source type, start time, and the home, end, back, multi-step-back and repeat flags) and
 * can be passed between components as a Parcelable. Instances are made through the nested Builder,
 * whose constructor takes the page token, or are rebuilt from a Parcel by CREATOR; setters let
 * later steps change fields afterwards. writeToParcel and the Parcel constructor must keep the
 * same field order. pageType and pageEnd are not among the parceled fields, so they come back as
 * null and false. getPageSrc and getString flatten the fields into strings.
 */
package com.mpaas.mriver.integration.tracker;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class TrackerPageInfo implements Parcelable {

    private String pageToken;
    private String pageId;
    private String spm;
    private String pageName;
    private String pageSeq;
    private Type type;  //打开类型

    private PageType pageType;  //页面来源类型
    private boolean fromHome;   //来源是否来自首页
    private String pageStartTime;   //页面初始化时间
    private boolean pageEnd;//页面是否onclose
    //页面返回对应的字段
    private boolean pageBack;
    private boolean multiStepBack;
    private boolean pageRepeat;//页面是否重复

    /**
     * Copies every Builder field except pageEnd, so a freshly built instance always starts with
     * pageEnd false until setPageEnd is called.
     */
    private TrackerPageInfo(Builder builder) {
        type = builder.type;
        pageToken = builder.pageToken;
        pageId = builder.pageId;
        pageSeq = builder.pageSeq;
        spm = builder.spm;
        pageName = builder.pageName;
        pageType = builder.pageType;
        fromHome = builder.fromHome;
        pageBack = builder.pageBack;
        multiStepBack = builder.multiStepBack;
        pageRepeat = builder.pageRepeat;
        pageStartTime = builder.pageStartTime;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: type ordinal, five strings,
     * four flag bytes, then the start time. Any Throwable during reading is swallowed, and every
     * field not yet read keeps its default of null or false.
     */
    protected TrackerPageInfo(Parcel in) {
        try {
            // The enum is rebuilt from its position, e.g. a stored 1 gives AUTO; a value outside
            // 0..2 throws and ends the read early.
            type = Type.values()[in.readInt()];
            pageToken = in.readString();
            pageId = in.readString();
            pageSeq = in.readString();
            spm = in.readString();
            pageName = in.readString();
            fromHome = in.readByte() != 0;
            pageBack = in.readByte() != 0;
            multiStepBack = in.readByte() != 0;
            pageRepeat = in.readByte() != 0;
            pageStartTime = in.readString();
        } catch (Throwable e) {

        }
    }



    /**
     * Lets the Android Parcel machinery rebuild instances and arrays of this class through the
     * Parcel constructor.
     */
    public static final Creator<TrackerPageInfo> CREATOR = new Creator<TrackerPageInfo>() {
        @Override
        public TrackerPageInfo createFromParcel(Parcel in) {
            return new TrackerPageInfo(in);
        }

        @Override
        public TrackerPageInfo[] newArray(int size) {
            return new TrackerPageInfo[size];
        }
    };

    /**
     * Only the ordinal of these constants is parceled, so inserting or reordering them changes how
     * already written data decodes.
     */
    public enum Type {
        MANUAL, AUTO, TINY
    }

    public enum PageType {
        /**
         * Each source type carries a lower-case string form returned by value().
         */
        PageTypeNone("none"), PageTypeNative("native"), PageTypeTiny("tiny"), PageTypeH5("h5");
        private String value;

        PageType(String value) {
            this.value = value;
        }

        public final String value() {
            return value;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type must be set before parceling, because its ordinal is written first and read back
        // first.
        dest.writeInt(type.ordinal());
        dest.writeString(pageToken);
        dest.writeString(pageId);
        dest.writeString(pageSeq);
        dest.writeString(spm);
        dest.writeString(pageName);
        // Booleans travel as single bytes, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (fromHome ? 1 : 0));
        dest.writeByte((byte) (pageBack ? 1 : 0));
        dest.writeByte((byte) (multiStepBack ? 1 : 0));
        dest.writeByte((byte) (pageRepeat ? 1 : 0));
        dest.writeString(pageStartTime);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageSeq() {
        return pageSeq;
    }

    public void setPageSeq(String pageSeq) {
        this.pageSeq = pageSeq;
    }

    public String getSpm() {
        return spm;
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public PageType getPageType() {
        return pageType;
    }

    public void setPageType(PageType pageType) {
        this.pageType = pageType;
    }

    public boolean isFromHome() {
        return fromHome;
    }

    public void setFromHome(boolean fromHome) {
        this.fromHome = fromHome;
    }

    public boolean isPageBack() {
        return pageBack;
    }

    public void setPageBack(boolean pageBack) {
        this.pageBack = pageBack;
    }

    public boolean isMultiStepBack() {
        return multiStepBack;
    }

    public void setMultiStepBack(boolean multiStepBack) {
        this.multiStepBack = multiStepBack;
    }

    public boolean isPageRepeat() {
        return pageRepeat;
    }

    public void setPageRepeat(boolean pageRepeat) {
        this.pageRepeat = pageRepeat;
    }

    public String getPageStartTime() {
        return pageStartTime;
    }

    /**
     * Uses spm as the source, falling back to pageName when spm is empty and to "" when both are
     * empty, then appends "|" and pageId. For example, empty spm, pageName "home" and pageId "p1"
     * give "home|p1". A null pageId is rendered as "null" by string concatenation.
     */
    String getPageSrc() {
        String pageSrc = spm;
        if (TextUtils.isEmpty(spm)) {
            pageSrc = pageName;
            if (TextUtils.isEmpty(pageSrc)) {
                pageSrc = "";
            }
        }
        pageSrc = pageSrc + "|" + pageId;
        return pageSrc;
    }

    public boolean isPageEnd() {
        return pageEnd;
    }

    public void setPageEnd(boolean pageEnd) {
        this.pageEnd = pageEnd;
    }

    /**
     * Builds a readable dump of the main fields for logs; a null type is printed as an empty
     * string instead of throwing.
     */
    public String getString() {
        return "PageInfo{" +
                "pageToken=" + pageToken +
                ", type='" + (type == null ? "" : type.name()) + '\'' +
                ", pageId='" + pageId + '\'' +
                ", spm='" + spm + '\'' +
                ", pageName='" + pageName + '\'' +
                ", pageEnd='" + pageEnd + ", fromHome='" + fromHome + '\'' +
                ", pageStartTime='" + pageStartTime +
                '}';
    }

    /**
     * Collects fields before construction. Only the page token is supplied up front, and each
     * setter returns the same Builder so calls can be chained. Fields that are never set stay null
     * or false in the built object.
     */
    public static final class Builder {
        private String pageToken;
        private Type type;
        private String pageId;
        private String spm;
        private String pageSeq;
        private String pageName;
        //页面来源对应的字段
        private PageType pageType;  //页面来源类型
        private boolean fromHome;   //来源是否来自首页
        private String pageStartTime;
        private boolean pageEnd;

        private boolean pageBack;
        private boolean multiStepBack;
        private boolean pageRepeat;

        public Builder(String pageToken) {
            this.pageToken = pageToken;
        }

        public final Builder type(Type type) {
            this.type = type;
            return this;
        }

        public final Builder pageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public final Builder spm(String spm) {
            this.spm = spm;
            return this;
        }

        public final Builder pageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public final Builder pageType(PageType pageType) {
            this.pageType = pageType;
            return this;
        }

        public final Builder fromHome(boolean fromHome) {
            this.fromHome = fromHome;
            return this;
        }

        public final Builder pageBack(boolean pageBack) {
            this.pageBack = pageBack;
            return this;
        }

        public final Builder multiStepBack(boolean multiStepBack) {
            this.multiStepBack = multiStepBack;
            return this;
        }

        public final Builder pageRepeat(boolean pageRepeat) {
            this.pageRepeat = pageRepeat;
            return this;
        }

        public final Builder pageSeq(String pageSeq) {
            this.pageSeq = pageSeq;
            return this;
        }

        public final Builder pageStartTime(String pageStartTime) {
            this.pageStartTime = pageStartTime;
            return this;
        }

        /**
         * Every call creates a new TrackerPageInfo from the Builder's current values, so one
         * Builder can produce several instances.
         */
        public final TrackerPageInfo build() {
            return new TrackerPageInfo(this);
        }
    }
}
