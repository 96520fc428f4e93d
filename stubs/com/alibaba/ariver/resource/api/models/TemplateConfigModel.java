// Stand-in for com.alibaba.ariver.resource.api.models.TemplateConfigModel of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.models;

import java.io.Serializable;

/** The template an app is built on: template app id, the address of its extension config and that config. */
public class TemplateConfigModel implements Serializable {
    private String templateId;
    private String extUrl;
    private TemplateExtModel extModel;

    public String getTemplateId() { return templateId; }
    public void setTemplateId(String templateId) { this.templateId = templateId; }
    public String getExtUrl() { return extUrl; }
    public void setExtUrl(String extUrl) { this.extUrl = extUrl; }
    public TemplateExtModel getExtModel() { return extModel; }
    public void setExtModel(TemplateExtModel extModel) { this.extModel = extModel; }
}
