package com.cytavel.bundlelibrary.phWeb.debug;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A snapshot of the H5 container's settings and load timings, handed to the debug screen.
 */
public class DebugParams implements Parcelable {

    private String url;
    private String title;
    private boolean containerReuseOpen;
    private String loadingUrl;
    private int loadingRes;
    private boolean needDefaultErrorPage;
    private String preRequestConfig;
    private boolean resourceOptimizeOpen;
    private boolean showProgressView;
    private boolean showTopBar;
    private int offlineStatus;
    private long loadStartTimes;
    private long inWebViewTimes;
    private long loadSuccessTimes;

    public DebugParams() {
    }

    protected DebugParams(Parcel in) {
        url = in.readString();
        title = in.readString();
        containerReuseOpen = in.readByte() != 0;
        loadingUrl = in.readString();
        loadingRes = in.readInt();
        needDefaultErrorPage = in.readByte() != 0;
        preRequestConfig = in.readString();
        resourceOptimizeOpen = in.readByte() != 0;
        showProgressView = in.readByte() != 0;
        showTopBar = in.readByte() != 0;
        offlineStatus = in.readInt();
        loadStartTimes = in.readLong();
        inWebViewTimes = in.readLong();
        loadSuccessTimes = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeByte((byte) (containerReuseOpen ? 1 : 0));
        dest.writeString(loadingUrl);
        dest.writeInt(loadingRes);
        dest.writeByte((byte) (needDefaultErrorPage ? 1 : 0));
        dest.writeString(preRequestConfig);
        dest.writeByte((byte) (resourceOptimizeOpen ? 1 : 0));
        dest.writeByte((byte) (showProgressView ? 1 : 0));
        dest.writeByte((byte) (showTopBar ? 1 : 0));
        dest.writeInt(offlineStatus);
        dest.writeLong(loadStartTimes);
        dest.writeLong(inWebViewTimes);
        dest.writeLong(loadSuccessTimes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DebugParams> CREATOR = new Creator<DebugParams>() {
        @Override
        public DebugParams createFromParcel(Parcel in) {
            return new DebugParams(in);
        }

        @Override
        public DebugParams[] newArray(int size) {
            return new DebugParams[size];
        }
    };

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isContainerReuseOpen() { return containerReuseOpen; }
    public void setContainerReuseOpen(boolean containerReuseOpen) { this.containerReuseOpen = containerReuseOpen; }
    public String getLoadingUrl() { return loadingUrl; }
    public void setLoadingUrl(String loadingUrl) { this.loadingUrl = loadingUrl; }
    public int getLoadingRes() { return loadingRes; }
    public void setLoadingRes(int loadingRes) { this.loadingRes = loadingRes; }
    public boolean isNeedDefaultErrorPage() { return needDefaultErrorPage; }
    public void setNeedDefaultErrorPage(boolean needDefaultErrorPage) { this.needDefaultErrorPage = needDefaultErrorPage; }
    public String getPreRequestConfig() { return preRequestConfig; }
    public void setPreRequestConfig(String preRequestConfig) { this.preRequestConfig = preRequestConfig; }
    public boolean isResourceOptimizeOpen() { return resourceOptimizeOpen; }
    public void setResourceOptimizeOpen(boolean resourceOptimizeOpen) { this.resourceOptimizeOpen = resourceOptimizeOpen; }
    public boolean isShowProgressView() { return showProgressView; }
    public boolean getShowProgressView() { return showProgressView; }
    public void setShowProgressView(boolean showProgressView) { this.showProgressView = showProgressView; }
    public boolean getShowTopBar() { return showTopBar; }
    public void setShowTopBar(boolean showTopBar) { this.showTopBar = showTopBar; }
    public int getOfflineStatus() { return offlineStatus; }
    public void setOfflineStatus(int offlineStatus) { this.offlineStatus = offlineStatus; }
    public long getLoadStartTimes() { return loadStartTimes; }
    public void setLoadStartTimes(long loadStartTimes) { this.loadStartTimes = loadStartTimes; }
    public long getInWebViewTimes() { return inWebViewTimes; }
    public void setInWebViewTimes(long inWebViewTimes) { this.inWebViewTimes = inWebViewTimes; }
    public long getLoadSuccessTimes() { return loadSuccessTimes; }
    public void setLoadSuccessTimes(long loadSuccessTimes) { this.loadSuccessTimes = loadSuccessTimes; }
}
