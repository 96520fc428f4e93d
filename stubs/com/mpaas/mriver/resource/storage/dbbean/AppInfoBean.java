// Stand-in for com.mpaas.mriver.resource.storage.dbbean.AppInfoBean of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.storage.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** One stored app listing: one row per user, app id, version and scene; columns as the container's queries and migrations name them. */
@DatabaseTable(tableName = "mriver_resource_app_table")
public class AppInfoBean {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "user_id")
    private String local_user_id;
    @DatabaseField
    private String app_id;
    @DatabaseField
    private String version;
    @DatabaseField
    private String name;
    @DatabaseField
    private String vhost;
    @DatabaseField
    private String package_nick;
    @DatabaseField
    private String package_url;
    @DatabaseField
    private String new_package_url;
    @DatabaseField
    private long size;
    @DatabaseField
    private long new_package_size;
    @DatabaseField
    private String app_dsec;
    @DatabaseField
    private String icon_url;
    @DatabaseField
    private String fallback_base_url;
    @DatabaseField
    private String new_fallback_base_url;
    @DatabaseField
    private String main_url;
    @DatabaseField
    private String release_type;
    @DatabaseField
    private int appSubType;
    @DatabaseField
    private String slogan;
    @DatabaseField
    private String reqmode;
    @DatabaseField
    private String patch_info;
    @DatabaseField
    private String plugins;
    @DatabaseField
    private String template_app_id;
    @DatabaseField
    private String extend_info;
    @DatabaseField
    private int auto_install;
    @DatabaseField
    private int app_channel;
    @DatabaseField
    private int app_type;
    @DatabaseField
    private String scene;
    @DatabaseField(columnName = "package_type")
    private int colPackageType;
    @DatabaseField
    private String appkey;
    @DatabaseField
    private String origin;
    @DatabaseField
    private String api_permission;
    @DatabaseField
    private int local_report;

    public String getLocal_user_id() { return local_user_id; }
    public void setLocal_user_id(String local_user_id) { this.local_user_id = local_user_id; }
    public String getApp_id() { return app_id; }
    public void setApp_id(String app_id) { this.app_id = app_id; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getVhost() { return vhost; }
    public void setVhost(String vhost) { this.vhost = vhost; }
    public String getPackage_nick() { return package_nick; }
    public void setPackage_nick(String package_nick) { this.package_nick = package_nick; }
    public String getPackage_url() { return package_url; }
    public void setPackage_url(String package_url) { this.package_url = package_url; }
    public String getNew_package_url() { return new_package_url; }
    public void setNew_package_url(String new_package_url) { this.new_package_url = new_package_url; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getNew_package_size() { return new_package_size; }
    public void setNew_package_size(long new_package_size) { this.new_package_size = new_package_size; }
    public String getApp_dsec() { return app_dsec; }
    public void setApp_dsec(String app_dsec) { this.app_dsec = app_dsec; }
    public String getIcon_url() { return icon_url; }
    public void setIcon_url(String icon_url) { this.icon_url = icon_url; }
    public String getFallback_base_url() { return fallback_base_url; }
    public void setFallback_base_url(String fallback_base_url) { this.fallback_base_url = fallback_base_url; }
    public String getNew_fallback_base_url() { return new_fallback_base_url; }
    public void setNew_fallback_base_url(String new_fallback_base_url) { this.new_fallback_base_url = new_fallback_base_url; }
    public String getMain_url() { return main_url; }
    public void setMain_url(String main_url) { this.main_url = main_url; }
    public String getRelease_type() { return release_type; }
    public void setRelease_type(String release_type) { this.release_type = release_type; }
    public int getAppSubType() { return appSubType; }
    public void setAppSubType(int appSubType) { this.appSubType = appSubType; }
    public String getSlogan() { return slogan; }
    public void setSlogan(String slogan) { this.slogan = slogan; }
    public String getReqmode() { return reqmode; }
    public void setReqmode(String reqmode) { this.reqmode = reqmode; }
    public String getPatch_info() { return patch_info; }
    public void setPatch_info(String patch_info) { this.patch_info = patch_info; }
    public String getPlugins() { return plugins; }
    public void setPlugins(String plugins) { this.plugins = plugins; }
    public String getTemplate_app_id() { return template_app_id; }
    public void setTemplate_app_id(String template_app_id) { this.template_app_id = template_app_id; }
    public String getExtend_info() { return extend_info; }
    public void setExtend_info(String extend_info) { this.extend_info = extend_info; }
    public int getAuto_install() { return auto_install; }
    public void setAuto_install(int auto_install) { this.auto_install = auto_install; }
    public int getApp_channel() { return app_channel; }
    public void setApp_channel(int app_channel) { this.app_channel = app_channel; }
    public int getApp_type() { return app_type; }
    public void setApp_type(int app_type) { this.app_type = app_type; }
    public String getScene() { return scene; }
    public void setScene(String scene) { this.scene = scene; }
    public int getColPacakgeType() { return colPackageType; }
    public void setColPackageType(int colPackageType) { this.colPackageType = colPackageType; }
    public String getAppkey() { return appkey; }
    public void setAppkey(String appkey) { this.appkey = appkey; }
    public String getOrigin() { return origin; }
    public void setOrigin(String origin) { this.origin = origin; }
    public String getApi_permission() { return api_permission; }
    public void setApi_permission(String api_permission) { this.api_permission = api_permission; }
}
