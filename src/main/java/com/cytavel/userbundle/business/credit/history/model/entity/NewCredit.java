/*
 * Holds one credit score entry: a total score, a change amount, a slogan and the bzDate text. It
 * is a plain bean that ignores unknown JSON fields and can be written with Java serialization.
 */
package com.cytavel.userbundle.business.credit.history.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewCredit implements Serializable {

    /**
     * Int fields stay 0 when the reply leaves them out, so a missing score and a real score of
     * zero look the same here.
     */
    private int sumCreditScore;
    private int sumCreditScoreChange;
    /**
     * String fields stay null when absent from the reply, and callers should check them before
     * use.
     */
    private String slogan;
    private String bzDate;

    public int getSumCreditScore() {
        return sumCreditScore;
    }

    public int getSumCreditScoreChange() {
        return sumCreditScoreChange;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getBzDate() {
        return bzDate;
    }

    public void setSumCreditScore(int sumCreditScore) {
        this.sumCreditScore = sumCreditScore;
    }

    public void setSumCreditScoreChange(int sumCreditScoreChange) {
        this.sumCreditScoreChange = sumCreditScoreChange;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setBzDate(String bzDate) {
        this.bzDate = bzDate;
    }
}
