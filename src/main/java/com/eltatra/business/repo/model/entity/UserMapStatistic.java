/*
 * Holds a user's map content counts as five int fields, each with a pass-through getter and
 * setter.
 */
package com.eltatra.business.repo.model.entity;

public class UserMapStatistic {

    /**
     * This total is stored on its own. Nothing here adds pointNum, guideNum, lineNum and
     * operationAreaNum into it, so it matches their sum only if the source values do.
     */
    private int totalContentNum;
    private int pointNum;
    private int guideNum;
    private int lineNum;
    private int operationAreaNum;

    public void setTotalContentNum(int totalContentNum) {
        this.totalContentNum = totalContentNum;
    }

    public int getTotalContentNum() {
        return totalContentNum;
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
    }

    public int getPointNum() {
        return pointNum;
    }

    public void setGuideNum(int guideNum) {
        this.guideNum = guideNum;
    }

    public int getGuideNum() {
        return guideNum;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    public int getLineNum() {
        return lineNum;
    }

    public void setOperationAreaNum(int operationAreaNum) {
        this.operationAreaNum = operationAreaNum;
    }

    public int getOperationAreaNum() {
        return operationAreaNum;
    }

}
