/*
 * Static helpers for the cube engine: finding the running cube engine and the render node for an
 * app id and a render id, collapsing "." and ".." segments in a URL path, joining a base URL and a
 * path with one slash, and spotting http or https URLs. getTargetNode finds its engines through
 * getTargetEngine.
 */
package com.mpaas.mriver.engine.cube.utils;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.EngineStack;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alipay.mobile.antcube.AntCube;
import com.alipay.mobile.antcube.AntCubeUtils;
import com.mpaas.mriver.engine.EngineType;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CubeUtils {

    private static Pattern sDotSegmentsRegex;

    /**
     * Searches the global EngineStack among CUBE-type engines only; getTargetNode also calls this
     * with a null id as its fallback key.
     */
    public static RVEngine getTargetEngine(String appInstanceId) {
        return EngineStack.getInstance().getByInstanceId(EngineType.CUBE.name(), appInstanceId);
    }

    /**
     * 根据 appId 和 renderId 获取 cube view 对应的 render Node
     */
    public static Node getTargetNode(String appId, String renderId) {
        // The appId is wrapped before lookup. With a matching engine, the page of the render for
        // renderId is preferred, else the engine's own node is used. With no match, the node of
        // the engine stored under a null id is used, and null results only when both lookups fail.
        if (!TextUtils.isEmpty(appId)) {
            appId = AntCube.wrapAppId(appId);
        }
        RVEngine engine = getTargetEngine(appId);
        if (engine == null) {
            engine = getTargetEngine(null);
            if (engine != null) {
                return engine.getNode();
            }
        } else {
            Render render = engine.getEngineRouter().getRenderById(renderId);
            if (render != null && render.getPage() != null) {
                return render.getPage();
            } else {
                return engine.getNode();
            }
        }
        return null;
    }

    public static String removeUrlDotSegments(String url) {
        if (TextUtils.isEmpty(url))
            return url;

        Deque<String> result = new ArrayDeque<>();
        Matcher matcher = getDotSegmentsRegex().matcher(url);
        // Each match is one segment with its leading slash. For example, "../a/b/../c" gives "..",
        // "/a", "/b", "/..", "/c" and a final empty match. The first ".." has nothing to pop and
        // is dropped, so the deque ends as "/a", "/c", and cutting the leading slash returns
        // "a/c".
        while (matcher.find()) {
            String content = matcher.group();
            String subContent = matcher.group(1);
            switch (subContent) {
                case ".":
                    break;
                case "..":
                    if (!result.isEmpty()) {
                        result.removeLast();
                    }
                    break;
                default:
                    result.add(content);
                    break;
            }
        }

        StringBuilder sb = new StringBuilder();
        for (String s : result) {
            sb.append(s);
        }
        String resultUrl = sb.toString();
        // A result of just "/" is kept as is, since stripping its slash would leave an empty
        // string.
        if (resultUrl.length() > 1 && resultUrl.startsWith("/")) {
            return resultUrl.substring(1);
        } else {
            return resultUrl;
        }
    }

    private static Pattern getDotSegmentsRegex() {
        if (sDotSegmentsRegex == null)
            sDotSegmentsRegex = Pattern.compile("/?([^/]*)");
        return sDotSegmentsRegex;
    }

    public static boolean isOnlineUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * When either side is null, the other is returned unchanged; otherwise exactly one slash joins
     * them, so "a/" + "/b" and "a" + "b" both give "a/b".
     */
    public static String connectUrl(String baseUrl, String targetUrl) {
        if (baseUrl == null)
            return targetUrl;
        if (targetUrl == null)
            return baseUrl;

        if (baseUrl.endsWith("/")) {
            if (targetUrl.startsWith("/"))
                return baseUrl + targetUrl.substring(1);
            else
                return baseUrl + targetUrl;
        } else {
            if (targetUrl.startsWith("/"))
                return baseUrl + targetUrl;
            else
                return baseUrl + "/" + targetUrl;
        }
    }

    public static boolean isSupportCubePage(String appId, String currentResumePage) {
        return AntCubeUtils.isSupportPage(appId, currentResumePage);
    }
}
