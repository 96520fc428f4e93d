package com.cytavel.magiccube.model.contractmodel;

import com.cytavel.magiccube.model.property.StringProperty;

/**
 * Style of a node while it is pressed (ActiveStyleParser).
 */
public class ActiveStyleViewModel {

    @StringProperty
    private String background;

    @StringProperty
    private String borderColor;

    @StringProperty
    private String opacity;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getOpacity() {
        return opacity;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }
}
