package com.cytavel.userbundle.business.login.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The login the H5 page hands back after a rebind, with the scene it comes from: "6" a changed
 * phone number, "7" a new login, others an updated login.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RebindLoginInfo extends LoginInfo {
    private String scene;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
