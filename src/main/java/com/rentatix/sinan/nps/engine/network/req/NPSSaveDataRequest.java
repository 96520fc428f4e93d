/*
 * Request body for saving survey answers, tagged with the save action name. The constructor copies
 * every field from an NPSSaveDataInfo, so that info must be fully filled before the request is
 * built.
 */
package com.rentatix.sinan.nps.engine.network.req;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequest2;
import com.rentatix.sinan.nps.engine.network.model.NPSSaveDataInfo;

/**
 * 保存问卷数据
 */
@ActionValue("user.compass.saveNpsData")
public class NPSSaveDataRequest extends BaseRequest2 {

    private String surveyGuid;     // 问卷guid
    private String adGuid;   // 广告guid
    private String tagId;
    private String cityCode;         // 城市cityCode

    /**
     * The score the user picked; the survey view stores a value from 0 to 10 in the info this
     * request copies from.
     */
    private int point;
    private String optionList;       // 点选原因的guid，多个逗号隔开
    private String remark;                   // 用户填写的其他原因

    public String getSurveyGuid() {
        return surveyGuid;
    }

    public void setSurveyGuid(String surveyGuid) {
        this.surveyGuid = surveyGuid;
    }

    public String getAdGuid() {
        return adGuid;
    }

    public void setAdGuid(String adGuid) {
        this.adGuid = adGuid;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getOptionList() {
        return optionList;
    }

    public void setOptionList(String optionList) {
        this.optionList = optionList;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Takes a snapshot of the info, so later changes to saveData do not reach this request. Point
     * is read through getPoint(), while the other fields are read directly. A null saveData throws
     * NullPointerException.
     */
    public NPSSaveDataRequest(NPSSaveDataInfo saveData) {
        this.surveyGuid = saveData.surveyGuid;
        this.adGuid = saveData.adGuid;
        this.tagId = saveData.tagId;
        this.cityCode = saveData.cityCode;

        this.point = saveData.getPoint();
        this.optionList = saveData.optionList;
        this.remark = saveData.remark;
    }
}
