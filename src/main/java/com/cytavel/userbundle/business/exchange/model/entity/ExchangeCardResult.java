/*
 * Holds the server's answer to a code exchange. Jackson binds it from JSON through the no-argument
 * constructor and the setters, and ignores unknown JSON properties instead of failing the parse.
 */
package com.cytavel.userbundle.business.exchange.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExchangeCardResult {

    /*
     * 兑换码兑换结果实体类
     */

    private int exchangeResult;
    /**
     * Shown as the error on a failed exchange, and appended to the success message on a successful
     * one.
     */
    private String exchangeResultText;
    private int exchangeType;
    private String exchangePicUrl;
    /**
     * When non-empty, the presenter routes here right after a successful exchange instead of
     * showing its success dialog.
     */
    private String redirectUrl;
    private String targetUrl;

    public ExchangeCardResult() {
    }

    /**
     * Success means exchangeResult is exactly 1. Any other value counts as failure, including the
     * default 0 when the field is absent from the JSON.
     */
    public boolean exchangeSuccess(){
        return exchangeResult == 1;
    }

    public int getExchangeResult() {
        return exchangeResult;
    }

    public String getExchangeResultText() {
        return exchangeResultText;
    }

    public int getExchangeType() {
        return exchangeType;
    }

    public String getExchangePicUrl() {
        return exchangePicUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setExchangeResult(int exchangeResult) {
        this.exchangeResult = exchangeResult;
    }

    public void setExchangeResultText(String exchangeResultText) {
        this.exchangeResultText = exchangeResultText;
    }

    public void setExchangeType(int exchangeType) {
        this.exchangeType = exchangeType;
    }

    public void setExchangePicUrl(String exchangePicUrl) {
        this.exchangePicUrl = exchangePicUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
