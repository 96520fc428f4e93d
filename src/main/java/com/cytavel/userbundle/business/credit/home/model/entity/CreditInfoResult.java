/*
 * Holds a credit score and the most recent credit record, filled by Jackson through its setters;
 * JSON keys with no matching property are skipped rather than causing a failure.
 */
package com.cytavel.userbundle.business.credit.home.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown =true)
public class CreditInfoResult {
    private int creditScore;
    private CreditItem latestRecord;

    public int getCreditScore(){
        return creditScore;
    }
    public CreditItem getLatestRecord(){
        return latestRecord;
    }
    public void setCreditScore(int creditScore){
        this.creditScore=creditScore;
    }
    public void setLatestRecord(CreditItem record){
        this.latestRecord=record;
    }
}
