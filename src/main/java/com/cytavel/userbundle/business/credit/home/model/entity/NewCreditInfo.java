/*
 * Carries a total credit point count, a date string and a description as a Jackson-bound bean that
 * ignores unknown JSON keys and can be Java-serialized.
 */
package com.cytavel.userbundle.business.credit.home.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewCreditInfo implements Serializable {

    private int totalCreditPoint;
    /**
     * Kept as a raw string; no parsing or format check happens here.
     */
    private String bzDate;
    private String creditDesc;

    public int getTotalCreditPoint(){
        return totalCreditPoint;
    }
    public String getBzDate(){
        return bzDate;
    }
    public String getCreditDesc(){
        return creditDesc;
    }
    public void setTotalCreditPoint(int totalCreditPoint){
        this.totalCreditPoint=totalCreditPoint;
    }
    public void setBzDate(String bzDate){
        this.bzDate=bzDate;
    }
    public void setCreditDesc(String creditDesc){
        this.creditDesc= creditDesc;
    }
}
