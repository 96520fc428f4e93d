package com.cytavel.magiccube.model.contractmodel;

/**
 * One node of a DSL card as parsed from its style JSON: its type, id, layout, style, pressed
 * style, actions and shadow, and the m-if / m-for directives (mFor names the list, scopePrefixName
 * and scopeIndexPrefixName the item and index variables inside it).
 */
public class BaseViewModel {

    private String type;

    private String nodeId;

    private String engine;

    private LayoutViewModel layout;

    private StyleViewModel style;

    private ActiveStyleViewModel activeStyle;

    private ActionViewModel action;

    private String mIf;

    private String mFor;

    private String scopePrefixName;

    private String scopeIndexPrefixName;

    private String shadowColor;

    private String shadowOffsetX;

    private String shadowOffsetY;

    private String shadowBlurRadius;

    public boolean hasIf() {
        return mIf != null && !mIf.trim().isEmpty();
    }

    public boolean hasFor() {
        return mFor != null && !mFor.trim().isEmpty();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public LayoutViewModel getLayout() {
        return layout;
    }

    public void setLayout(LayoutViewModel layout) {
        this.layout = layout;
    }

    public StyleViewModel getStyle() {
        return style;
    }

    public void setStyle(StyleViewModel style) {
        this.style = style;
    }

    public ActiveStyleViewModel getActiveStyle() {
        return activeStyle;
    }

    public void setActiveStyle(ActiveStyleViewModel activeStyle) {
        this.activeStyle = activeStyle;
    }

    public ActionViewModel getAction() {
        return action;
    }

    public void setAction(ActionViewModel action) {
        this.action = action;
    }

    public String getMIf() {
        return mIf;
    }

    public void setMIf(String mIf) {
        this.mIf = mIf;
    }

    public String getMFor() {
        return mFor;
    }

    public void setMFor(String mFor) {
        this.mFor = mFor;
    }

    public String getScopePrefixName() {
        return scopePrefixName;
    }

    public void setScopePrefixName(String scopePrefixName) {
        this.scopePrefixName = scopePrefixName;
    }

    public String getScopeIndexPrefixName() {
        return scopeIndexPrefixName;
    }

    public void setScopeIndexPrefixName(String scopeIndexPrefixName) {
        this.scopeIndexPrefixName = scopeIndexPrefixName;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public String getShadowOffsetX() {
        return shadowOffsetX;
    }

    public void setShadowOffsetX(String shadowOffsetX) {
        this.shadowOffsetX = shadowOffsetX;
    }

    public String getShadowOffsetY() {
        return shadowOffsetY;
    }

    public void setShadowOffsetY(String shadowOffsetY) {
        this.shadowOffsetY = shadowOffsetY;
    }

    public String getShadowBlurRadius() {
        return shadowBlurRadius;
    }

    public void setShadowBlurRadius(String shadowBlurRadius) {
        this.shadowBlurRadius = shadowBlurRadius;
    }
}
