package com.cytavel.magiccube.model.contractmodel;

import android.view.Gravity;
import com.cytavel.magiccube.model.contractmodel.configs.AlignContent;
import com.cytavel.magiccube.model.contractmodel.configs.AlignItems;
import com.cytavel.magiccube.model.contractmodel.configs.AlignSelf;
import com.cytavel.magiccube.model.contractmodel.configs.FlexDirection;
import com.cytavel.magiccube.model.contractmodel.configs.FlexWrap;
import com.cytavel.magiccube.model.contractmodel.configs.JustifyContent;
import com.cytavel.magiccube.model.contractmodel.configs.MagicPosition;
import com.cytavel.magiccube.model.property.BooleanProperty;
import com.cytavel.magiccube.model.property.EnumProperty;
import com.cytavel.magiccube.model.property.StringProperty;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A container node and the layout block of every node (LayoutParser): flex, size, padding, margin
 * and position values as DSL strings (rpx, percent or template strings), flex keywords and text
 * alignment as ints, banner and countdown settings, the card's resources and configuration on the
 * root (with the card's JS source, logic), and the child nodes in order.
 */
public class LayoutViewModel extends BaseViewModel {

    @StringProperty
    private String flex;

    @StringProperty
    private String flexGrow;

    @StringProperty
    private String flexShrink;

    @StringProperty
    private String flexBasis;

    @StringProperty
    private String width;

    @StringProperty
    private String height;

    @StringProperty
    private String maxWidth;

    @StringProperty
    private String maxHeight;

    @StringProperty
    private String minWidth;

    @StringProperty
    private String minHeight;

    @StringProperty
    private String aspectRatio;

    @StringProperty
    private String paddingLeft;

    @StringProperty
    private String paddingTop;

    @StringProperty
    private String paddingRight;

    @StringProperty
    private String paddingBottom;

    @StringProperty
    private String paddingHorizontal;

    @StringProperty
    private String paddingVertical;

    @StringProperty
    private String marginLeft;

    @StringProperty
    private String marginTop;

    @StringProperty
    private String marginRight;

    @StringProperty
    private String marginBottom;

    @StringProperty
    private String marginHorizontal;

    @StringProperty
    private String marginVertical;

    @StringProperty
    private String left;

    @StringProperty
    private String top;

    @StringProperty
    private String right;

    @StringProperty
    private String bottom;

    @StringProperty
    private String backgroundImage;

    @StringProperty
    private String activeBackgroundImage;

    @StringProperty
    private String clockOffset;

    @StringProperty
    private String deadline;

    @StringProperty
    private String interval;

    @StringProperty
    private String step;

    @StringProperty
    private String stop;

    @StringProperty
    private String countingType;

    @StringProperty
    private String version;

    @StringProperty
    private String loopTime;

    @EnumProperty(clazz = FlexDirection.class)
    private Integer flexDirection;

    @EnumProperty(clazz = FlexWrap.class)
    private Integer flexWrap;

    @EnumProperty(clazz = JustifyContent.class)
    private Integer justifyContent;

    @EnumProperty(clazz = AlignItems.class)
    private Integer alignItems;

    @EnumProperty(clazz = AlignSelf.class)
    private Integer alignSelf;

    @EnumProperty(clazz = AlignContent.class)
    private Integer alignContent;

    @EnumProperty(clazz = MagicPosition.class)
    private Integer position;

    @EnumProperty(clazz = Gravity.class)
    private Integer textAlign;

    @BooleanProperty
    private Boolean infiniteLoop;

    @BooleanProperty
    private Boolean autoLoop;

    @BooleanProperty
    private Boolean clipChildren;

    /** List and banner nodes: "column" lays the items out vertically, anything else horizontally. */
    @StringProperty
    private String orientation;

    /** List nodes: the list scrolls inside a scrolling parent. */
    @BooleanProperty
    private Boolean nestedScrolling;

    /** List nodes: each new list data scrolls back to the first item. */
    @BooleanProperty
    private Boolean scrollTop;

    /** List and banner nodes: the key path of the list's data (one item per element). */
    @StringProperty
    private String dataList;

    /** List and banner nodes: the key path, in each element, of the value naming its item template. */
    @StringProperty
    private String itemKey;

    /** A child of a list or banner node: the item key value this child is the template for. */
    @StringProperty
    private String itemType;

    @StringProperty
    private String jsLifecycle;

    @StringProperty
    private String logic;

    private Map<String, Object> resources;

    private ConfigurationViewModel configuration;

    private List<BaseViewModel> childList = new ArrayList<>();

    public String getFlex() {
        return flex;
    }

    public void setFlex(String flex) {
        this.flex = flex;
    }

    public String getFlexGrow() {
        return flexGrow;
    }

    public void setFlexGrow(String flexGrow) {
        this.flexGrow = flexGrow;
    }

    public String getFlexShrink() {
        return flexShrink;
    }

    public void setFlexShrink(String flexShrink) {
        this.flexShrink = flexShrink;
    }

    public String getFlexBasis() {
        return flexBasis;
    }

    public void setFlexBasis(String flexBasis) {
        this.flexBasis = flexBasis;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(String maxWidth) {
        this.maxWidth = maxWidth;
    }

    public String getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(String maxHeight) {
        this.maxHeight = maxHeight;
    }

    public String getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(String minWidth) {
        this.minWidth = minWidth;
    }

    public String getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(String minHeight) {
        this.minHeight = minHeight;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public String getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(String paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public String getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(String paddingTop) {
        this.paddingTop = paddingTop;
    }

    public String getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(String paddingRight) {
        this.paddingRight = paddingRight;
    }

    public String getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(String paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public String getPaddingHorizontal() {
        return paddingHorizontal;
    }

    public void setPaddingHorizontal(String paddingHorizontal) {
        this.paddingHorizontal = paddingHorizontal;
    }

    public String getPaddingVertical() {
        return paddingVertical;
    }

    public void setPaddingVertical(String paddingVertical) {
        this.paddingVertical = paddingVertical;
    }

    public String getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(String marginLeft) {
        this.marginLeft = marginLeft;
    }

    public String getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(String marginTop) {
        this.marginTop = marginTop;
    }

    public String getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(String marginRight) {
        this.marginRight = marginRight;
    }

    public String getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(String marginBottom) {
        this.marginBottom = marginBottom;
    }

    public String getMarginHorizontal() {
        return marginHorizontal;
    }

    public void setMarginHorizontal(String marginHorizontal) {
        this.marginHorizontal = marginHorizontal;
    }

    public String getMarginVertical() {
        return marginVertical;
    }

    public void setMarginVertical(String marginVertical) {
        this.marginVertical = marginVertical;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getBottom() {
        return bottom;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getActiveBackgroundImage() {
        return activeBackgroundImage;
    }

    public void setActiveBackgroundImage(String activeBackgroundImage) {
        this.activeBackgroundImage = activeBackgroundImage;
    }

    public String getClockOffset() {
        return clockOffset;
    }

    public void setClockOffset(String clockOffset) {
        this.clockOffset = clockOffset;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public String getCountingType() {
        return countingType;
    }

    public void setCountingType(String countingType) {
        this.countingType = countingType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLoopTime() {
        return loopTime;
    }

    public void setLoopTime(String loopTime) {
        this.loopTime = loopTime;
    }

    public Integer getFlexDirection() {
        return flexDirection;
    }

    public void setFlexDirection(Integer flexDirection) {
        this.flexDirection = flexDirection;
    }

    public Integer getFlexWrap() {
        return flexWrap;
    }

    public void setFlexWrap(Integer flexWrap) {
        this.flexWrap = flexWrap;
    }

    public Integer getJustifyContent() {
        return justifyContent;
    }

    public void setJustifyContent(Integer justifyContent) {
        this.justifyContent = justifyContent;
    }

    public Integer getAlignItems() {
        return alignItems;
    }

    public void setAlignItems(Integer alignItems) {
        this.alignItems = alignItems;
    }

    public Integer getAlignSelf() {
        return alignSelf;
    }

    public void setAlignSelf(Integer alignSelf) {
        this.alignSelf = alignSelf;
    }

    public Integer getAlignContent() {
        return alignContent;
    }

    public void setAlignContent(Integer alignContent) {
        this.alignContent = alignContent;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(Integer textAlign) {
        this.textAlign = textAlign;
    }

    public Boolean getInfiniteLoop() {
        return infiniteLoop;
    }

    public void setInfiniteLoop(Boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    public Boolean getAutoLoop() {
        return autoLoop;
    }

    public void setAutoLoop(Boolean autoLoop) {
        this.autoLoop = autoLoop;
    }

    public Boolean getClipChildren() {
        return clipChildren;
    }

    public void setClipChildren(Boolean clipChildren) {
        this.clipChildren = clipChildren;
    }

    public String getLogic() {
        return logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }

    public String getJsLifecycle() {
        return jsLifecycle;
    }

    public void setJsLifecycle(String jsLifecycle) {
        this.jsLifecycle = jsLifecycle;
    }

    public Map<String, Object> getResources() {
        return resources;
    }

    public void setResources(Map<String, Object> resources) {
        this.resources = resources;
    }

    public ConfigurationViewModel getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ConfigurationViewModel configuration) {
        this.configuration = configuration;
    }

    public List<BaseViewModel> getChildList() {
        return childList;
    }

    public void setChildList(List<BaseViewModel> childList) {
        this.childList = childList;
    }

    /**
     * JS lifecycle events (created, appear, disappear, destroyed) are sent only when the layout
     * asks for them with js-lifecycle "true".
     */
    public boolean enableJSLifecycle() {
        return "true".equalsIgnoreCase(jsLifecycle);
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public Boolean getNestedScrolling() {
        return nestedScrolling;
    }

    public void setNestedScrolling(Boolean nestedScrolling) {
        this.nestedScrolling = nestedScrolling;
    }

    public Boolean getScrollTop() {
        return scrollTop;
    }

    public void setScrollTop(Boolean scrollTop) {
        this.scrollTop = scrollTop;
    }

    public String getDataList() {
        return dataList;
    }

    public void setDataList(String dataList) {
        this.dataList = dataList;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }
}
