/*
 * Builds the H5 page URLs for one environment. refresh takes getApiRoot (or a built-in default
 * root when it is empty), adds a folder for serverTag and then "latest", and derives the host and
 * index URLs from the result. The fields hold null until refresh assigns them, so apiUrl, getHost,
 * getWebRoot and buildActivityUrl depend on refresh having run.
 */
package com.cytavel.bundlelibrary.server;

import android.text.TextUtils;

import com.cytavel.android.component.envrionment.base.BaseEnvironment;

public abstract class BaseH5Config extends BaseEnvironment{

    public BaseH5Config(String businessName, String envName) {
        super(businessName, envName);
    }

    /**
     * Index 页面 URL 地址
     * 基础页面
     */

    private String indexUrl;

    public String getIndexUrl() {
        return indexUrl;
    }

    @Override
    public String apiUrl(String subUrl) {
        // Plain concatenation onto the index URL, whose last character is "/"; a subUrl of "home"
        // gives ".../latest/index.html#/home".
        return getIndexUrl() + subUrl;
    }

    /**
     * 基础路由
     */

    private String baseUrl;

    @Override
    public String getHost() {
        return baseUrl;
    }

    /**
     * Article 文章详情URL
     */

    private String articleUrl;

    @Override
    public String getWebRoot() {
        return articleUrl;
    }

    /**
     * 活动页URL
     */

    private String activityUrl;

    /**
     * 构建URL
     * @param path 已拼接好的参数路由
     * @return 完整的 URL
     */
    public String buildActivityUrl(String path) {
        return activityUrl + path;
    }

    /**
     * 刷新
     */
    @Override
    public void refresh() {
        // Example: with an empty getApiRoot and serverTag "uat", the local value becomes default
        // root + "uat/latest". The host is that plus "/", and the index URL is that plus
        // "/index.html#/". "pro" and unknown tags add no folder, giving default root + "latest".
        String baseUrl = getApiRoot();
        if(TextUtils.isEmpty(baseUrl)){
            baseUrl = "https://m.cytavel.com/ebike-h5/"; //默认
        }
        String endSuffix = "";
        switch (serverTag) {
            case "uat":
                endSuffix = "uat";
                break;
            case "pre":
                endSuffix = "pre";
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
            default:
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

        // Article and activity URLs ignore both getApiRoot and serverTag; they always come from
        // the built-in default root plus "latest".
        initArticleUrl();
        initActivityUrl();
    }

    @Override
    public void update() {

    }

    private void initArticleUrl() {
        articleUrl = TextUtils.isEmpty("latest") ? "https://m.cytavel.com/ebike-h5/" : "https://m.cytavel.com/ebike-h5/" + "latest";
        articleUrl += "/article.html?";
    }

    private void initActivityUrl() {
        activityUrl = TextUtils.isEmpty("latest") ? "https://m.cytavel.com/ebike-h5/" : "https://m.cytavel.com/ebike-h5/" + "latest";
        activityUrl += "/activity/common.html#/activity/common?";
    }
}
