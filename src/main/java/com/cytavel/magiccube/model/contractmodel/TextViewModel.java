package com.cytavel.magiccube.model.contractmodel;

import com.cytavel.magiccube.model.property.StringProperty;
import java.util.ArrayList;
import java.util.List;

/**
 * A text node (TextParser): its runs in order, with line limit and line spacing.
 */
public class TextViewModel extends BaseViewModel {

    @StringProperty
    private String maxRows;

    @StringProperty
    private String lineSpacing;

    private List<RichTextModel> text = new ArrayList<>();

    public String getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(String maxRows) {
        this.maxRows = maxRows;
    }

    public String getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(String lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public List<RichTextModel> getText() {
        return text;
    }

    public void setText(List<RichTextModel> text) {
        this.text = text;
    }
}
