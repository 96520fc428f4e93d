package com.cytavel.magiccube.model.contractmodel;

import com.cytavel.magiccube.model.property.StringProperty;

/**
 * Options of a date picker (PickerParser); itemVisibleCount defaults to 5.
 */
public class PickerOptions {

    @StringProperty
    private String startDate;

    @StringProperty
    private String endDate;

    @StringProperty
    private String selectDate;

    @StringProperty
    private String textCenterColor;

    @StringProperty
    private String textOuterColor;

    @StringProperty
    private String pickerItemHeight;

    @StringProperty
    private String itemVisibleCount;

    @StringProperty
    private String fontSize;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getSelectDate() {
        return selectDate;
    }

    public void setSelectDate(String selectDate) {
        this.selectDate = selectDate;
    }

    public String getTextCenterColor() {
        return textCenterColor;
    }

    public void setTextCenterColor(String textCenterColor) {
        this.textCenterColor = textCenterColor;
    }

    public String getTextOuterColor() {
        return textOuterColor;
    }

    public void setTextOuterColor(String textOuterColor) {
        this.textOuterColor = textOuterColor;
    }

    public String getPickerItemHeight() {
        return pickerItemHeight;
    }

    public void setPickerItemHeight(String pickerItemHeight) {
        this.pickerItemHeight = pickerItemHeight;
    }

    public String getItemVisibleCount() {
        return itemVisibleCount;
    }

    public void setItemVisibleCount(String itemVisibleCount) {
        this.itemVisibleCount = itemVisibleCount;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }
}
