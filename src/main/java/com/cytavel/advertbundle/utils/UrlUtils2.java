/*
 * Appends key/value query parameters to a URL by plain string concatenation, without encoding. It
 * picks '?' or '&' by whether the URL already contains a '?'.
 */
package com.cytavel.advertbundle.utils;

import android.text.TextUtils;

/**
 * 广告URL参数处理
 */
public class UrlUtils2 {

    /**
     * @param accessOrigin 访问来源，作为accessOrign参数拼接
     */
    public static String appendAccessOrigin(String url, String accessOrigin){
        return appendQueryParams(url, "accessOrign", accessOrigin);
    }

    /**
     * @param originUrl 需要字符串拼接参数的Url
     * @param params 字符串参数,前缀为参数key，后一字符串为value
     */
    public static String appendQueryParams(String originUrl, String... params){
        // An empty URL yields an empty string, unlike AdvertStore2.appendLatLng, which returns
        // null.
        if(TextUtils.isEmpty(originUrl)) {
            return "";
        }

        if(params == null) {
            return originUrl;
        }

        // An odd count would leave a key without a value, and the loop would read past the array
        // end at params[i+1].
        if(params.length % 2 != 0) {
            throw new IllegalArgumentException("params must be: \"key,value,key,value...\"");
        }
        
        StringBuilder builder = new StringBuilder();

        //是否已经带有参数
        boolean hasFirstSeparator = originUrl.contains("?");

        for(int i = 0, length = params.length; i < length; i = i+2){
            if(hasFirstSeparator || i != 0) {
                builder.append('&').append(params[i]).append('=').append(params[i+1]);
            } else {
                builder.append('?').append(params[i]).append('=').append(params[i+1]);
            }
        }

        return originUrl + builder.toString();
    }
}
