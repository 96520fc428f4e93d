/*
 * Holds one enterprise's icon and its linked rights as a Serializable bean mapped by Jackson,
 * which skips any unknown JSON keys when it is read.
 */
package com.cytavel.userbundle.business.ridecard.buy.model.entity;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 企业权益信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JoinCardDetail implements Serializable {
    /**
     * 企业logo
     */
    protected String enterpriseIcon;
    /**
     * 企业关联权益
     */
    protected List<RideCardRightDetail> rights;

    @Override
    public String toString() {
        // The rights list prints through each RideCardRightDetail's own toString. That shows only
        // the subclass fields, not the inherited title, icon or description.
        return "JoinCardDetail(enterpriseIcon=" + this.getEnterpriseIcon() + ", rights=" + this.getRights() + ")";
    }

    public String getEnterpriseIcon() {
        return this.enterpriseIcon;
    }

    public List<RideCardRightDetail> getRights() {
        return this.rights;
    }

    public void setEnterpriseIcon(String enterpriseIcon) {
        this.enterpriseIcon = enterpriseIcon;
    }

    public void setRights(List<RideCardRightDetail> rights) {
        this.rights = rights;
    }
}
