/*
 * Holds ten numeric factors, one per product kind such as coupon packages, ride cards and ride
 * payments, as a Jackson-mapped bean with a getter and setter for each. Unknown JSON properties
 * are ignored, so extra fields in a response do not fail mapping, and properties that are absent
 * keep the Java default of 0.0. Every field is a primitive double, so the Serializable instance
 * can be put into an Intent extra or Bundle as it is.
 */
package com.cytavel.userbundle.business.hellobi.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusRewardFactor implements Serializable {
    private double bikeCouponPackage;
    private double ebikeCouponPackage;
    private double ebikeRide;
    private double freeMonthlyPayment;
    private double halfYearRideCard;
    private double monthRideCard;
    private double ridePayment;
    private double seasonRideCard;
    private double yearRideCard;
    private double otherRideCard;

    /**
     * Getters and setters follow bean naming, which Jackson uses to match each JSON property of
     * the same name, e.g. "monthRideCard" to setMonthRideCard.
     */
    public double getBikeCouponPackage() {
        return bikeCouponPackage;
    }

    public double getEbikeCouponPackage() {
        return ebikeCouponPackage;
    }

    public double getEbikeRide() {
        return ebikeRide;
    }

    public double getFreeMonthlyPayment() {
        return freeMonthlyPayment;
    }

    public double getHalfYearRideCard() {
        return halfYearRideCard;
    }

    public double getMonthRideCard() {
        return monthRideCard;
    }

    public double getRidePayment() {
        return ridePayment;
    }

    public double getSeasonRideCard() {
        return seasonRideCard;
    }

    public double getYearRideCard() {
        return yearRideCard;
    }

    public double getOtherRideCard() {
        return otherRideCard;
    }

    /**
     * Setters apply no checks, so negative or fractional factors such as 1.5 are stored unchanged.
     */
    public void setBikeCouponPackage(double bikeCouponPackage) {
        this.bikeCouponPackage = bikeCouponPackage;
    }

    public void setEbikeCouponPackage(double ebikeCouponPackage) {
        this.ebikeCouponPackage = ebikeCouponPackage;
    }

    public void setEbikeRide(double ebikeRide) {
        this.ebikeRide = ebikeRide;
    }

    public void setFreeMonthlyPayment(double freeMonthlyPayment) {
        this.freeMonthlyPayment = freeMonthlyPayment;
    }

    public void setHalfYearRideCard(double halfYearRideCard) {
        this.halfYearRideCard = halfYearRideCard;
    }

    public void setMonthRideCard(double monthRideCard) {
        this.monthRideCard = monthRideCard;
    }

    public void setRidePayment(double ridePayment) {
        this.ridePayment = ridePayment;
    }

    public void setSeasonRideCard(double seasonRideCard) {
        this.seasonRideCard = seasonRideCard;
    }

    public void setYearRideCard(double yearRideCard) {
        this.yearRideCard = yearRideCard;
    }

    public void setOtherRideCard(double otherRideCard) {
        this.otherRideCard = otherRideCard;
    }
}
