/*
 * One page of points history: the record list plus two summary strings, a total score and a
 * month-expiry count, which the presenter passes to the view as they are. getResult exposes the
 * same list to the LoaderResult base type.
 */
package com.cytavel.userbundle.business.hellobi.model.entity;

import com.cytavel.bundlelibrary.cacheloader.model.entity.LoaderResult;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HelloBiHistory extends LoaderResult<HelloBiRecord> {
    private String monthExpireNum;
    private String sumScore;
    private ArrayList<HelloBiRecord> records;

    /**
     * Returns the stored list itself, or null when the response had no records field.
     */
    @Override
    public List<HelloBiRecord> getResult() {
        return records;
    }

    public String getMonthExpireNum() {
        return monthExpireNum;
    }

    public String getSumScore() {
        return sumScore;
    }

    public ArrayList<HelloBiRecord> getRecords() {
        return records;
    }

    public void setMonthExpireNum(String monthExpireNum) {
        this.monthExpireNum = monthExpireNum;
    }

    public void setSumScore(String sumScore) {
        this.sumScore = sumScore;
    }

    public void setRecords(ArrayList<HelloBiRecord> records) {
        this.records = records;
    }
}
