/*
 * Describes one right shown for a ride card: title, icon address or local resource id,
 * description, target page, text, flags and a type code. It is filled from JSON by Jackson, which
 * ignores unknown keys, or built in code with isLocalRights set to mark it as local. RideCardInfo
 * holds lists of it, and JoinCardDetail holds lists of its subclass.
 */
package com.cytavel.userbundle.business.ridecard.buy.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 骑行卡权益信息实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideCardRight implements Serializable {
    /**
     * 权益title
     */
    protected String rightTitle;

    /**
     * 图标
     */
    protected String rightIcon;

    /**
     * 权益描述
     */
    protected String rightDesc;


    /**
     * 跳转页面地址
     */
    protected String scatteredPage;


    /**
     * 权益文案
     */
    protected String rightText;


    /**
     * 权益icon本地资源
     */
    protected int rightIconResId;


    /**
     * 是否显示饿了么领取
     */
    protected boolean elemeShowDraw;


    /**
     * 是否本地数据生成的 默认不是
     */
    protected boolean isLocalRights;


    /**
     * 权益类型
     */
    protected int type;

    /**
     * This is the only type value named in this class. Other codes have no constant here.
     */
    public static final int TYPE_BIKE_CARD = 1;

    @Override
    public String toString() {
        // Lists all nine fields. The subclass overrides this without calling super, so its output
        // replaces this one entirely.
        return "RideCardRight(rightTitle=" + this.getRightTitle() + ", rightIcon=" + this.getRightIcon() + ", rightDesc=" + this.getRightDesc() + ", scatteredPage=" + this.getScatteredPage() + ", rightText=" + this.getRightText() + ", rightIconResId=" + this.getRightIconResId() + ", elemeShowDraw=" + this.isElemeShowDraw() + ", isLocalRights=" + this.isLocalRights() + ", type=" + this.getType() + ")";
    }

    public String getRightTitle() {
        return this.rightTitle;
    }

    public String getRightIcon() {
        return this.rightIcon;
    }

    public String getRightDesc() {
        return this.rightDesc;
    }

    public String getScatteredPage() {
        return this.scatteredPage;
    }

    public String getRightText() {
        return this.rightText;
    }

    /**
     * Defaults to 0 when never set. 0 is never a valid Android resource id.
     */
    public int getRightIconResId() {
        return this.rightIconResId;
    }

    public boolean isElemeShowDraw() {
        return this.elemeShowDraw;
    }

    /**
     * With getter isLocalRights and setter setLocalRights, Jackson names this property
     * localRights. A JSON key spelled isLocalRights would be ignored as unknown.
     */
    public boolean isLocalRights() {
        return this.isLocalRights;
    }

    public int getType() {
        return this.type;
    }

    public void setRightTitle(String rightTitle) {
        this.rightTitle = rightTitle;
    }

    public void setRightIcon(String rightIcon) {
        this.rightIcon = rightIcon;
    }

    public void setRightDesc(String rightDesc) {
        this.rightDesc = rightDesc;
    }

    public void setScatteredPage(String scatteredPage) {
        this.scatteredPage = scatteredPage;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setRightIconResId(int rightIconResId) {
        this.rightIconResId = rightIconResId;
    }

    public void setElemeShowDraw(boolean elemeShowDraw) {
        this.elemeShowDraw = elemeShowDraw;
    }

    public void setLocalRights(boolean isLocalRights) {
        this.isLocalRights = isLocalRights;
    }

    public void setType(int type) {
        this.type = type;
    }
}
