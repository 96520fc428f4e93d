/*
 * Builds the element list for a web inspector panel. dumpInfo parses a JSON array of elements
 * produced by JS and shifts each element's vertical bounds down by the title bar height. It then
 * puts native title bar leaves in front and native tab bar leaves at the end. appendTitleBarView
 * and appendTabBarView find those native views and pass them to dumpDFS. dumpDFS walks the tree
 * depth first and emits one JSON object per sized leaf, holding a marker attribute, text, an
 * optional description and a window rectangle. dumpScreenshotBytes separately captures the
 * activity content view as JPEG bytes, or returns null when no capture is possible.
 */
package com.alibaba.ariver.tracedebug.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Dump utilities for web inspector panel.
 */
public class DumpUtil {

    /**
     * Dump current render info to inspector.
     *
     * @param page         page
     * @param jsonViewHierarchy dump by JS
     * @param titleBarHeight   titleBar height
     * @return JSON
     */
    public static JSONArray dumpInfo(App app, Page page, String jsonViewHierarchy, int titleBarHeight) {
        // Each array entry is read as an object with a rect object holding top and bottom, and
        // fastjson's getIntValue reads a missing key as 0.
        JSONArray jsonArray = JSONArray.parseArray(jsonViewHierarchy);
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject tag = jsonArray.getJSONObject(i);
            JSONObject tagElement = tag.getJSONObject("rect");
            int top = tagElement.getIntValue("top");
            int bottom = tagElement.getIntValue("bottom");
            // Web coordinates start below the native title bar, so this shift moves them into the
            // same window space as the dumpDFS rects. For example, top 10 with a 150 px title bar
            // becomes 160; left and right are not changed.
            top += titleBarHeight;
            tagElement.put("top", top);
            bottom += titleBarHeight;
            tagElement.put("bottom", bottom);
        }
        ArrayList<JSONObject> nativeTitleElement = new ArrayList<>();
        appendTitleBarView(page, nativeTitleElement);
        // Inserting at index 0 keeps the title bar elements ahead of all web elements, in the
        // order dumpDFS found them.
        jsonArray.addAll(0, nativeTitleElement);

        ArrayList<JSONObject> tabbarElems = new ArrayList<>();
        appendTabBarView(app, tabbarElems);
        // Tab bar elements are appended after both the title bar and web elements.
        jsonArray.addAll(tabbarElems);
        return jsonArray;
    }

    /**
     * Dump Screenshot.
     */
    public static byte[] dumpScreenshotBytes(App app) {
        AppContext appContext = app.getAppContext();
        if (appContext != null) {
            Context context = appContext.getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // Only the android.R.id.content view is captured, not the whole decor view.
                View content = activity.getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
                Bitmap memBitmap = null;
                // get the bitmap
                try {
                    // The drawing cache is enabled only for this capture and is switched off in
                    // finally even if getDrawingCache throws. The bitmap is taken through
                    // createBitmap before the cache is released.
                    content.setDrawingCacheEnabled(true);
                    Bitmap cache = content.getDrawingCache();
                    if (cache != null) {
                        memBitmap = Bitmap.createBitmap(cache);
                    }
                } finally {
                    content.setDrawingCacheEnabled(false);
                }
                // compress to JPEG bytes.
                if (memBitmap != null) {
                    ByteArrayOutputStream memoryStream = new ByteArrayOutputStream();
                    // JPEG at quality 70 out of 100 keeps the payload small. Null is returned when
                    // there is no AppContext, the context is not an Activity, or the cache was
                    // null.
                    memBitmap.compress(Bitmap.CompressFormat.JPEG, 70, memoryStream);
                    return memoryStream.toByteArray();
                }
            }
        }
        return null;
    }

    /**
     * Appends the leaf views of the page's title bar content, each tagged isTitleBar. Nothing is
     * added when the page context or the title bar is null.
     */
    public static void appendTitleBarView(Page page, List<JSONObject> viewHierarchy) {
        PageContext pageContext = page.getPageContext();
        if (pageContext != null) {
            TitleBar titleBar = pageContext.getTitleBar();
            if (titleBar != null) {
                View content = titleBar.getContent();
                dumpDFS(content, viewHierarchy, "isTitleBar");
            }
        }
    }

    /**
     * Searches the whole window from the decor root for the first view matching RVTabbarLayout and
     * appends its leaves tagged isTabBar. No match adds nothing.
     */
    public static void appendTabBarView(App app, List<JSONObject> viewHierarchy) {
        AppContext appContext = app.getAppContext();
        if (appContext != null) {
            Context context = appContext.getContext();
            Activity currentActivity = (Activity) context;
            View view = currentActivity.getWindow().getDecorView().getRootView();
            View tabBar = findTabBar(view, "RVTabbarLayout");
            if (tabBar != null) {
                dumpDFS(tabBar, viewHierarchy, "isTabBar");
            }
        }
    }


    /**
     * Pre-order depth-first search in child order, so a matching parent is returned before any
     * matching descendant. Returns null when nothing in the subtree matches.
     */
    public static View findTabBar(View view, String className) {
        if (view.getClass().getSimpleName().equals(className)) {
            return view;
        }
        // This substring match on toString is looser than the exact simple-name test above.
        if (view.toString().contains(className)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = ((ViewGroup) view);
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View ret = findTabBar(viewGroup.getChildAt(i), className);
                if (ret != null) {
                    return ret;
                }
            }
        }
        return null;
    }

    /**
     * Only leaves are emitted. ViewGroups are traversed but never added themselves, so an empty
     * group contributes nothing. Only size is checked, not visibility.
     */
    public static void dumpDFS(View view, List<JSONObject> viewHierarchy, String attr) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                dumpDFS(child, viewHierarchy, attr);
            }
        } else {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                // zero-sized view, ignore it.
                return;
            }
            JSONObject elem = new JSONObject();
            JSONObject attrs = new JSONObject();
            // The attr name is stored as a true flag under attrs, which marks the native area the
            // element came from.
            attrs.put(attr, true);
            elem.put("attrs", attrs);
            if (view instanceof TextView) {
                String text = ((TextView) view).getText().toString();
                elem.put("text", text);
            } else {
                // Non-text views still get an empty text field, whereas desc is added only when a
                // content description exists.
                elem.put("text", "");
            }
            CharSequence desc = view.getContentDescription();
            if (desc != null) {
                elem.put("desc", desc.toString());
            }
            // add bounds data
            int[] loc = new int[2];
            // Window coordinates line up with the shifted web rects. For example, a 200x60 view at
            // (40, 1000) yields left 40, top 1000, right 240 and bottom 1060.
            view.getLocationInWindow(loc);
            JSONObject bound = new JSONObject();
            bound.put("left", loc[0]);
            bound.put("top", loc[1]);
            bound.put("right", loc[0] + view.getWidth());
            bound.put("bottom", loc[1] + view.getHeight());
            elem.put("rect", bound);
            viewHierarchy.add(elem);
        }
    }
}
