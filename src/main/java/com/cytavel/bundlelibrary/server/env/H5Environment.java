/*
 * Holds H5 page URLs for a named environment as a lazily created singleton. setEnvironment stores
 * the name and calls refresh, which rebuilds every URL from a built-in default root. The build
 * methods only concatenate onto those fields, so before setEnvironment runs they start with
 * "null". envName must be non-null, since switching on a null String throws NullPointerException.
 */
package com.cytavel.bundlelibrary.server.env;

import android.text.TextUtils;

import com.cytavel.android.component.envrionment.UrlResolver;

@Deprecated
public class H5Environment implements UrlResolver {
    private static final String TAG = "LibH5Environment";

    private String envName;//环境名称

    /**
     * Index 页面 URL 地址
     * 基础页面
     */
    private String indexUrl;

    /**
     * 基础路由
     */
    private String baseUrl;

    /**
     * Article 文章详情URL
     */
    private String articleUrl;

    /**
     * 活动页URL
     */
    private String activityUrl;

    /**
     * 单例相关实现
     */
    private static H5Environment instance;

    private H5Environment() {
    }

    public static H5Environment getInstance() {
        if (instance == null) {
            instance = new H5Environment();
        }
        return instance;
    }

    public void setEnvironment(String env) {
        this.envName = env;
        // refresh reads envName, so the name must be stored first.
        refresh();
    }

    public String buildIndexUrl(String path) {
        return getIndexUrl() + path;
    }

    public String buildActivityUrl(String path) {
        return getActivityUrl() + path;
    }

    public String buildBaseUrl(String path) {
        return getBaseUrl() + path;
    }

    public String buildArticleUrl(String path) {
        return getArticleUrl() + path;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    private String getIndexUrl() {
        return indexUrl;
    }

    private String getActivityUrl() {
        return activityUrl;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    /**
     * 刷新
     */
    @Override
    public void refresh() {
        String baseUrl = "https://m.cytavel.com/ebike-h5/"; //默认
        String endSuffix = null;
        // There is no default branch: an unknown name leaves endSuffix null, and isEmpty treats it
        // like "pro". For example "dev" gives a base of default root + "dev/latest/" and an index
        // URL of default root + "dev/latest/index.html#/".
        switch (envName) {
            case "uat":
                endSuffix = "uat";
                break;
            case "vuat":
                endSuffix = "vuat";
                break;
            case "fat":
                endSuffix = "fat";
                break;
            case "devTest":
            case "dev":
                endSuffix = "dev";
                break;
            case "pro":
                endSuffix = "";
                break;
        }

        if (!TextUtils.isEmpty(endSuffix)) {
            baseUrl = baseUrl + endSuffix;
            baseUrl = baseUrl + "/";
        }
        String versionSuffix = "latest";
        if(!TextUtils.isEmpty(versionSuffix))
            baseUrl = baseUrl + versionSuffix;
        this.baseUrl = baseUrl + "/";

        indexUrl = baseUrl + "/index.html#/";

        initArticleUrl();
        initActivityUrl();
    }

    @Override
    public void update() {

    }

    private void initArticleUrl() {
        // Unlike baseUrl, these two URLs never include the environment folder.
        articleUrl = TextUtils.isEmpty("latest") ? "https://m.cytavel.com/ebike-h5/" : "https://m.cytavel.com/ebike-h5/" + "latest";
        articleUrl += "/article.html?";
    }

    private void initActivityUrl() {
        activityUrl = TextUtils.isEmpty("latest") ? "https://m.cytavel.com/ebike-h5/" : "https://m.cytavel.com/ebike-h5/" + "latest";
        activityUrl += "/activity/common.html#/activity/common?";
    }

}
