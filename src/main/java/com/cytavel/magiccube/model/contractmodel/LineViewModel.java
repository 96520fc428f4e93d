package com.cytavel.magiccube.model.contractmodel;

import com.cytavel.magiccube.model.property.StringProperty;

/**
 * A line node (LineParser): solid or dashed, its colour, and dash and gap lengths.
 */
public class LineViewModel extends BaseViewModel {

    @StringProperty
    private String lineType;

    @StringProperty
    private String lineColor;

    @StringProperty
    private String lineLength;

    @StringProperty
    private String spaceLength;

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public String getLineLength() {
        return lineLength;
    }

    public void setLineLength(String lineLength) {
        this.lineLength = lineLength;
    }

    public String getSpaceLength() {
        return spaceLength;
    }

    public void setSpaceLength(String spaceLength) {
        this.spaceLength = spaceLength;
    }
}
