/*
 * Describes one credit event (a rule, its score, a score type and an event time), bound from JSON
 * by Jackson with unknown keys ignored.
 */
package com.cytavel.userbundle.business.credit.home.model.entity;

import com.cytavel.bundlelibrary.cacheloader.Timestamped;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreditItem implements Timestamped {
    private String rule;
    private long eventTime;
    private int score;
    private int scoreType;

    public String getRule(){
        return rule;
    }
    public long getEventTime(){
        return eventTime;
    }
    public int getScore(){
        return score;
    }
    public int getScoreType(){
        return scoreType;
    }
    public void setRule(String rule){
        this.rule=rule;
    }
    public void setEventTime(long eventTime){
        this.eventTime=eventTime;
    }
    public void setScore(int score){
        this.score=score;
    }
    public void setScoreType(int scoreType){
        this.scoreType=scoreType;
    }


    /**
     * Reports eventTime as the Timestamped time, so getTime and getEventTime always return the
     * same value.
     */
    @Override
    public long getTime() {
        return eventTime;
    }

}
