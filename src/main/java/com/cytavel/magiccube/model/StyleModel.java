package com.cytavel.magiccube.model;

import com.alibaba.fastjson.JSONObject;
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel;
import com.cytavel.magiccube.parser.ActivityUtils;

/**
 * A card style: the DSL JSON text as fetched (styleString), where it came from (styleUrl, styleId
 * from the URL's path, versionLimit from its supportVersion query), and the parsed node tree
 * (layoutModel) once parseViewModel has run.
 */
public class StyleModel {

    private String styleId;

    private String styleString;

    private String styleUrl;

    private String createDate;

    private String versionLimit;

    private LayoutViewModel layoutModel;

    private boolean fromCache;

    /**
     * A style is usable when it has text to parse.
     */
    public boolean isValid() {
        return styleString != null && !styleString.trim().isEmpty();
    }

    /**
     * True once the text has been parsed into a node tree.
     */
    public boolean isValidViewModel() {
        return isValid() && layoutModel != null;
    }

    /**
     * Parses styleString into the root layout; null when there is no text. The caller stores the
     * result (setLayoutModel). Malformed JSON throws.
     */
    public LayoutViewModel parseViewModel() {
        if (!isValid()) {
            return null;
        }
        JSONObject json = JSONObject.parseObject(styleString);
        LayoutViewModel layout = ActivityUtils.parseLayout(json);
        ActivityUtils.setCurrentStyleId("");
        return layout;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public String getStyleString() {
        return styleString;
    }

    public void setStyleString(String styleString) {
        this.styleString = styleString;
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    public void setStyleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getVersionLimit() {
        return versionLimit;
    }

    public void setVersionLimit(String versionLimit) {
        this.versionLimit = versionLimit;
    }

    public LayoutViewModel getLayoutModel() {
        return layoutModel;
    }

    public void setLayoutModel(LayoutViewModel layoutModel) {
        this.layoutModel = layoutModel;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }
}
