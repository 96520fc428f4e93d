package com.cytavel.magiccube.model.contractmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A text node whose keywords are highlighted inside text (SpanParser).
 */
public class SpanViewModel extends BaseViewModel {

    private RichTextModel text;

    private List<RichTextModel> keywords = new ArrayList<>();

    public RichTextModel getText() {
        return text;
    }

    public void setText(RichTextModel text) {
        this.text = text;
    }

    public List<RichTextModel> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<RichTextModel> keywords) {
        this.keywords = keywords;
    }
}
