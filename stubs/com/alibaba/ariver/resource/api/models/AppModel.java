// Stand-in for com.alibaba.ariver.resource.api.models.AppModel of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** An app's record: listing, container settings and extended infos. */
public class AppModel implements Parcelable {
    private AppInfoModel appInfoModel;
    private ContainerModel containerInfo;
    private JSONObject extendInfos;
    private PermissionModel permissionModel;

    /** Orders apps by version, lowest first. */
    public static final java.util.Comparator<AppModel> COMPARATOR = new java.util.Comparator<AppModel>() {
        @Override
        public int compare(AppModel a, AppModel b) {
            return com.alibaba.ariver.resource.api.RVResourceUtils.compareVersion(a.getAppVersion(), b.getAppVersion());
        }
    };

    public AppModel() {
    }

    public AppInfoModel getAppInfoModel() { return appInfoModel; }
    public void setAppInfoModel(AppInfoModel appInfoModel) { this.appInfoModel = appInfoModel; }
    public ContainerModel getContainerInfo() { return containerInfo; }
    public void setContainerInfo(ContainerModel containerInfo) { this.containerInfo = containerInfo; }
    public JSONObject getExtendInfos() { return extendInfos; }
    public void setExtendInfos(JSONObject extendInfos) { this.extendInfos = extendInfos; }
    public PermissionModel getPermissionModel() { return permissionModel; }
    public void setPermissionModel(PermissionModel permissionModel) { this.permissionModel = permissionModel; }

    public String getAppId() {
        return appInfoModel == null ? null : appInfoModel.getAppId();
    }

    public String getAppVersion() {
        return appInfoModel == null ? null : appInfoModel.getVersion();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppModel> CREATOR = new Creator<AppModel>() {
        @Override
        public AppModel createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), AppModel.class);
        }

        @Override
        public AppModel[] newArray(int size) {
            return new AppModel[size];
        }
    };
}
