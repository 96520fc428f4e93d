/*
 * Request body for the payment-order pay action named in @ActionValue. It adds amount, channel,
 * order numbers, installment, marketing and routing fields to the base pay model, and Lombok
 * generates accessors, equals, hashCode and toString.
 */
package com.cytavel.allpay.paycomponent.model.api;

import com.cytavel.allpay.base.model.api.BasePayApiModel;
import com.cytavel.allpay.paycomponent.model.entity.ComposeInfo;
import com.cytavel.networking.http.core.ActionValue;

import java.util.HashMap;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson ignores JSON properties with no matching field here instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("com.alphapay.paymentOrder.pay")
@Data
@EqualsAndHashCode(callSuper = true)
public class CCbPayConfigRequest extends BasePayApiModel {

    private double amount;                   ///< 支付金额
    private String channel;                 ///< 渠道code
    private String clientIP;                      ///< 客户端ip
    /**
     * The Lombok setter stores the given map reference, so later changes the caller makes to that
     * map show up in this request.
     */
    private HashMap<String, Object> extension;    ///< 扩展
    private String orders;                   ///< 需要支付的订单号
    private String combinedWith;
    private String returnUrl;                ///< 支付完成后跳转地址
    private String requestFromUrl;

    /**
     * 行政编码
     */
    private String adCode;

    /**
     * 城市编码
     */
    private String cityCode;

    /**
     * [分期参数] 分期数量
     */
    private String fqNum;

    /**
     * [分期参数] 商户承担的利息比例
     */
    private String fqSellerPercent;

    /**
     * [营销参数]营销活动id
     */
    private String marketingActivityId;

    /**
     * [营销参数]营销活动类型
     */
    private String marketingType;

    /**
     * [优惠参数]优惠类型
     */
    private Integer promoType;
    
    /**
     * 签约渠道
     */
    private String signChannel;

    /**
     * 支付宝授信模式
     */
    private String creditModel;

    /**
     * 该支付请求发起的端
     */
    private String actionOrigin;

    /**
     * 业务线类型
     */
    private String businessType;

    private String hasBundleSaleInfo;

    private String payProjectGuid;

    /**
     * 支付宝操作信息
     */
    private String alipayOperationInfo;

    /**
     * composeInfo and channelComposeInfo share the ComposeInfo type but are set independently.
     */
    private ComposeInfo composeInfo;

    private ComposeInfo channelComposeInfo;

    /**
     * 业务线code
     */
    private String businessLineCode;

    private String periodRuleParams;

    private String preConsultId;

    /**
     * 渠道操作扩展信息
     */
    private String channelOperationInfoExt;

    /**
     * 原始系统code
     */
    private String originalSystemCode;

    /**
     * 网关公共参数，支付前置单里以空值携带
     */
    private String ticket;
    private String version;
    private String systemCode;

    private String frontPageId;

}
