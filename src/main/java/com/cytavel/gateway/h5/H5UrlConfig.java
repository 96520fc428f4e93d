/*
 * Builds the web-page base addresses used by H5 screens. init takes the root from the subclass's
 * getApiRoot, falling back to a fixed default when it is empty, then appends a stage folder chosen
 * by serverTag and a fixed version folder. It stores the results that getHost, getHtmlRoot and
 * apiUrl read, so init must run before those getters, which return null until then. Article and
 * activity addresses always use the fixed default root, whatever the stage.
 */
package com.cytavel.gateway.h5;

import android.text.TextUtils;

import com.cytavel.android.component.envrionment.base.BaseEnvironment;

public abstract class H5UrlConfig extends BaseEnvironment {
    private String htmlRoot;        //网页根路径
    private String rootUrl;         //url根路径
    private String articleUrl;      //协议文章
    private String activityUrl;     //活动页路径


    public H5UrlConfig(String serviceName, String serverTag) {
        super(serviceName, serverTag);
    }

    @Override
    public void init() {
        String url = getApiRoot();
        if (TextUtils.isEmpty(url)) {
            url = "https://m.corp.example/ebike-h5/";
        }

        // Example: a root R ending in a slash with tag uat gives rootUrl R + uat/latest/ and
        // htmlRoot R + uat/latest/index.html#/. Pro or any unknown tag adds no stage folder,
        // giving R + latest/. A null serverTag throws NullPointerException at this switch.
        String suffix = "";
        switch (serverTag) {
            case "vuat":
                suffix = "vuat";
                break;
            case "dev":
            case "devTest":
                suffix = "dev";
                break;
            case "uat":
                suffix = "uat";
                break;
            case "pre":
                suffix = "pre";
                break;
            case "fat":
                suffix = "fat";
                break;
            case "pro":
            default:
                suffix = "";
                break;
        }

        if (!TextUtils.isEmpty(suffix)) {
            // The stage folder is joined without a separator, so the root is expected to end with
            // a slash, as the default does.
            url = url + suffix + "/";
        }
        String version = "latest";

        if(!TextUtils.isEmpty(version)){
            url = url + version;
        }

        rootUrl = url + "/";
        htmlRoot = url + "/index.html#/";

        //初始化协议文章地址
        initArticleUrl();
        //初始化活动web路径
        initActivityUrl();
    }

    /**
     * 初始化协议文章地址
     */
    private void initArticleUrl() {
        String articleUrl = "https://m.corp.example/ebike-h5/";
        String version = "latest";
        if(!TextUtils.isEmpty(version)){
            articleUrl = articleUrl + version;
        }
        // Ending at ? lets callers append a query string directly, as buildActivityUrl does for
        // the activity address.
        articleUrl = articleUrl + "/article.html?";
        this.articleUrl = articleUrl;
    }

    /**
     * 初始化活动web路径
     */
    private void initActivityUrl() {
        String activityUrl = "https://m.corp.example/ebike-h5/";
        String version = "latest";
        if(!TextUtils.isEmpty(version)){
            activityUrl = activityUrl + version;
        }
        activityUrl = activityUrl + "/activity/common.html#/activity/common?";
        this.activityUrl = activityUrl;
    }

    @Override
    public void refresh() {

    }



    @Override
    public abstract String getApiRoot();

    @Override
    public String apiUrl(String url) {
        // The path is placed after the #/ route marker, so path a yields htmlRoot + a, ending in
        // index.html#/a.
        return getHtmlRoot() + url;
    }

    @Override
    public String getHost() {
        return rootUrl;
    }

    public String getHtmlRoot() {
        return htmlRoot;
    }

    /**
     * 获取协议文章页面地址
     *
     * @return
     */
    @Override
    public String getWebRoot() {
        return articleUrl;
    }

    /**
     * 根据参数拼装活动优惠网页地址
     *
     * @param url 活动参数
     * @return 活动url
     */
    public String buildActivityUrl(String url) {
        return activityUrl + url;
    }
}
