/*
 * Holds the inputs of one payment request as a mutable bean: a double amount, a channel string, a
 * list of OrderInfoBean orders, combined-payment data, two ComposeInfo split slots, installment,
 * marketing, region, signing and routing strings, and an open HashMap for anything else. The
 * accessors read and write the fields, and equals, hashCode and toString read every field through
 * those getters in declaration order. A field added here must also be added to all three methods,
 * or equal objects may hash differently and the new value will not appear in logs.
 */
package com.cytavel.allpay.paycomponent.model.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import lombok.Data;

@Data
public class AggregateData implements Serializable {
    /**
     * Stored as a double, so equals goes through Double.compare: NaN equals NaN, but 0.0 and -0.0
     * count as different amounts. hashCode stays consistent with this because it also works from
     * the raw bits.
     */
    private double amount;
    private String channel;// ChannelEnum
    /**
     * Compared with List.equals, which matches elements pairwise in order. The same orders in a
     * different order therefore make two instances unequal, and a null list is not equal to an
     * empty one.
     */
    private List<OrderInfoBean> ordersData;
    private CombinedWithData combinedWithData;

    private String fqNum;//分期期数
    private String fqSellerPercent;//商家是否免息（支付宝）商家承担分期费率 商家承担=100%，用户承担=0%

    //星星
    private boolean payAndGranted;//已支付已开柜(true) 支付宝和微信
    private String marketId;//租车业务区域id，后台使用
    private String marketingType;//营销类型

    //松果营销类型
    private Integer promoType;

    private String adCode;//部署地区代码
    private String cityCode;//城市编码
    private String signChannel;// 签约渠道 ALIPAY:支付宝 WECHAT:微信
    private String creditModel;//预授权的模式， PRE_AUTH：预授权；COMMON_CONTRACT：通道服务

    private String actionOrigin;//支付来源 ACTION_ORIGIN_ONLINE: "线上"块车前；  ACTION_ORIGIN_OFFLINE: "线下"扫码
    private String businessType;//业务类型 BUSINESS_TYPE_RIDE: "骑行"；  BUSINESS_TYPE_ELECTROMOBILE: "电助力"；BUSINESS_TYPE_TRAFFIC: "交通违法"；

    //小助力月卡
    private String hasBundleSaleInfo;

    private String payProjectGuid;
    private String frontPageId;
    private String alipayOperationInfo;


    private ComposeInfo composeInfo; // 组合支付拆分构造使用
    /**
     * The two ComposeInfo slots are compared separately. An object holding a value in composeInfo
     * is not equal to one holding the same value in channelComposeInfo.
     */
    private ComposeInfo channelComposeInfo;// 单渠道支付拆分构造使用

    private String businessLineCode;// 业务线编号，用于智能路由
    private String periodRuleParams; // 记录版-用车周期金额计算时需传入的参数
    //猎户月卡
    private String preConsultId;
    private String channelOperationInfoExt;

    /**
     * Typed as HashMap, so the setter accepts only a HashMap. Map equality ignores insertion order
     * and requires the same keys mapped to equal values, and a null map differs from an empty one.
     */
    private HashMap<String, Object> extension;

    /**
     * Lets a subclass refuse equality with a plain AggregateData. equals asks the other object's
     * canEqual about this one, so a subclass that overrides canEqual to require its own type keeps
     * equals symmetric in both directions.
     */
    public boolean canEqual(final Object other) {
        return other instanceof AggregateData;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false with no separate null check.
        if (!(o instanceof AggregateData)) return false;
        final AggregateData other = (AggregateData) o;
        // This reverse check catches a subclass instance whose canEqual rejects this class, even
        // though the instanceof test above passed.
        if (!other.canEqual((Object) this)) return false;
        // Fields are tested in declaration order, and the first mismatch returns false without
        // looking at the rest.
        if (Double.compare(this.getAmount(), other.getAmount()) != 0) return false;
        final Object this$channel = this.getChannel();
        final Object other$channel = other.getChannel();
        // Each reference field below uses the same null-safe test: two nulls match, exactly one
        // null is a mismatch, and otherwise that field's own equals decides.
        if (this$channel == null ? other$channel != null : !this$channel.equals(other$channel)) return false;
        final Object this$ordersData = this.getOrdersData();
        final Object other$ordersData = other.getOrdersData();
        if (this$ordersData == null ? other$ordersData != null : !this$ordersData.equals(other$ordersData))
            return false;
        final Object this$combinedWithData = this.getCombinedWithData();
        final Object other$combinedWithData = other.getCombinedWithData();
        if (this$combinedWithData == null ? other$combinedWithData != null : !this$combinedWithData.equals(other$combinedWithData))
            return false;
        final Object this$fqNum = this.getFqNum();
        final Object other$fqNum = other.getFqNum();
        if (this$fqNum == null ? other$fqNum != null : !this$fqNum.equals(other$fqNum)) return false;
        final Object this$fqSellerPercent = this.getFqSellerPercent();
        final Object other$fqSellerPercent = other.getFqSellerPercent();
        if (this$fqSellerPercent == null ? other$fqSellerPercent != null : !this$fqSellerPercent.equals(other$fqSellerPercent))
            return false;
        // The primitive boolean is compared directly with != because it has no null case.
        if (this.isPayAndGranted() != other.isPayAndGranted()) return false;
        final Object this$marketId = this.getMarketId();
        final Object other$marketId = other.getMarketId();
        if (this$marketId == null ? other$marketId != null : !this$marketId.equals(other$marketId)) return false;
        final Object this$marketingType = this.getMarketingType();
        final Object other$marketingType = other.getMarketingType();
        if (this$marketingType == null ? other$marketingType != null : !this$marketingType.equals(other$marketingType))
            return false;
        final Object this$promoType = this.getPromoType();
        final Object other$promoType = other.getPromoType();
        // promoType is a boxed Integer compared with equals, so two separately boxed values such
        // as 1000 and 1000 still match, where == could fail.
        if (this$promoType == null ? other$promoType != null : !this$promoType.equals(other$promoType)) return false;
        final Object this$adCode = this.getAdCode();
        final Object other$adCode = other.getAdCode();
        if (this$adCode == null ? other$adCode != null : !this$adCode.equals(other$adCode)) return false;
        final Object this$cityCode = this.getCityCode();
        final Object other$cityCode = other.getCityCode();
        if (this$cityCode == null ? other$cityCode != null : !this$cityCode.equals(other$cityCode)) return false;
        final Object this$signChannel = this.getSignChannel();
        final Object other$signChannel = other.getSignChannel();
        if (this$signChannel == null ? other$signChannel != null : !this$signChannel.equals(other$signChannel))
            return false;
        final Object this$creditModel = this.getCreditModel();
        final Object other$creditModel = other.getCreditModel();
        if (this$creditModel == null ? other$creditModel != null : !this$creditModel.equals(other$creditModel))
            return false;
        final Object this$actionOrigin = this.getActionOrigin();
        final Object other$actionOrigin = other.getActionOrigin();
        if (this$actionOrigin == null ? other$actionOrigin != null : !this$actionOrigin.equals(other$actionOrigin))
            return false;
        final Object this$businessType = this.getBusinessType();
        final Object other$businessType = other.getBusinessType();
        if (this$businessType == null ? other$businessType != null : !this$businessType.equals(other$businessType))
            return false;
        final Object this$hasBundleSaleInfo = this.getHasBundleSaleInfo();
        final Object other$hasBundleSaleInfo = other.getHasBundleSaleInfo();
        if (this$hasBundleSaleInfo == null ? other$hasBundleSaleInfo != null : !this$hasBundleSaleInfo.equals(other$hasBundleSaleInfo))
            return false;
        final Object this$payProjectGuid = this.getPayProjectGuid();
        final Object other$payProjectGuid = other.getPayProjectGuid();
        if (this$payProjectGuid == null ? other$payProjectGuid != null : !this$payProjectGuid.equals(other$payProjectGuid))
            return false;
        final Object this$frontPageId = this.getFrontPageId();
        final Object other$frontPageId = other.getFrontPageId();
        if (this$frontPageId == null ? other$frontPageId != null : !this$frontPageId.equals(other$frontPageId))
            return false;
        final Object this$alipayOperationInfo = this.getAlipayOperationInfo();
        final Object other$alipayOperationInfo = other.getAlipayOperationInfo();
        if (this$alipayOperationInfo == null ? other$alipayOperationInfo != null : !this$alipayOperationInfo.equals(other$alipayOperationInfo))
            return false;
        final Object this$composeInfo = this.getComposeInfo();
        final Object other$composeInfo = other.getComposeInfo();
        if (this$composeInfo == null ? other$composeInfo != null : !this$composeInfo.equals(other$composeInfo))
            return false;
        final Object this$channelComposeInfo = this.getChannelComposeInfo();
        final Object other$channelComposeInfo = other.getChannelComposeInfo();
        if (this$channelComposeInfo == null ? other$channelComposeInfo != null : !this$channelComposeInfo.equals(other$channelComposeInfo))
            return false;
        final Object this$businessLineCode = this.getBusinessLineCode();
        final Object other$businessLineCode = other.getBusinessLineCode();
        if (this$businessLineCode == null ? other$businessLineCode != null : !this$businessLineCode.equals(other$businessLineCode))
            return false;
        final Object this$periodRuleParams = this.getPeriodRuleParams();
        final Object other$periodRuleParams = other.getPeriodRuleParams();
        if (this$periodRuleParams == null ? other$periodRuleParams != null : !this$periodRuleParams.equals(other$periodRuleParams))
            return false;
        final Object this$preConsultId = this.getPreConsultId();
        final Object other$preConsultId = other.getPreConsultId();
        if (this$preConsultId == null ? other$preConsultId != null : !this$preConsultId.equals(other$preConsultId))
            return false;
        final Object this$channelOperationInfoExt = this.getChannelOperationInfoExt();
        final Object other$channelOperationInfoExt = other.getChannelOperationInfoExt();
        if (this$channelOperationInfoExt == null ? other$channelOperationInfoExt != null : !this$channelOperationInfoExt.equals(other$channelOperationInfoExt))
            return false;
        final Object this$extension = this.getExtension();
        final Object other$extension = other.getExtension();
        // For the extension map, HashMap.equals compares mappings and not insertion order, and
        // each value is compared with its own equals.
        if (this$extension == null ? other$extension != null : !this$extension.equals(other$extension))
            return false;
        return true;
    }

    public int hashCode() {
        // Each step multiplies the running result by 59 before adding the next field. Field order
        // therefore affects the hash, and int overflow simply wraps.
        final int PRIME = 59;
        int result = 1;
        final long $amount = Double.doubleToLongBits(this.getAmount());
        // Folds the 64 raw bits of the double into an int by XOR-ing the high half into the low
        // half. For amount 1.0 the bits are 0x3FF0000000000000, which fold to 0x3FF00000 =
        // 1072693248, giving result = 1*59 + 1072693248 = 1072693307.
        result = result * PRIME + (int) ($amount >>> 32 ^ $amount);
        final Object $channel = this.getChannel();
        // A null field adds 0, so hashCode never throws on unset fields. It matches equals, where
        // two nulls are equal.
        result = result * PRIME + ($channel == null ? 0 : $channel.hashCode());
        final Object $ordersData = this.getOrdersData();
        result = result * PRIME + ($ordersData == null ? 0 : $ordersData.hashCode());
        final Object $combinedWithData = this.getCombinedWithData();
        result = result * PRIME + ($combinedWithData == null ? 0 : $combinedWithData.hashCode());
        final Object $fqNum = this.getFqNum();
        result = result * PRIME + ($fqNum == null ? 0 : $fqNum.hashCode());
        final Object $fqSellerPercent = this.getFqSellerPercent();
        result = result * PRIME + ($fqSellerPercent == null ? 0 : $fqSellerPercent.hashCode());
        // The boolean adds one of two distinct constants, 79 for true and 97 for false, so the
        // flag changes the hash either way.
        result = result * PRIME + (this.isPayAndGranted() ? 79 : 97);
        final Object $marketId = this.getMarketId();
        result = result * PRIME + ($marketId == null ? 0 : $marketId.hashCode());
        final Object $marketingType = this.getMarketingType();
        result = result * PRIME + ($marketingType == null ? 0 : $marketingType.hashCode());
        final Object $promoType = this.getPromoType();
        result = result * PRIME + ($promoType == null ? 0 : $promoType.hashCode());
        final Object $adCode = this.getAdCode();
        result = result * PRIME + ($adCode == null ? 0 : $adCode.hashCode());
        final Object $cityCode = this.getCityCode();
        result = result * PRIME + ($cityCode == null ? 0 : $cityCode.hashCode());
        final Object $signChannel = this.getSignChannel();
        result = result * PRIME + ($signChannel == null ? 0 : $signChannel.hashCode());
        final Object $creditModel = this.getCreditModel();
        result = result * PRIME + ($creditModel == null ? 0 : $creditModel.hashCode());
        final Object $actionOrigin = this.getActionOrigin();
        result = result * PRIME + ($actionOrigin == null ? 0 : $actionOrigin.hashCode());
        final Object $businessType = this.getBusinessType();
        result = result * PRIME + ($businessType == null ? 0 : $businessType.hashCode());
        final Object $hasBundleSaleInfo = this.getHasBundleSaleInfo();
        result = result * PRIME + ($hasBundleSaleInfo == null ? 0 : $hasBundleSaleInfo.hashCode());
        final Object $payProjectGuid = this.getPayProjectGuid();
        result = result * PRIME + ($payProjectGuid == null ? 0 : $payProjectGuid.hashCode());
        final Object $frontPageId = this.getFrontPageId();
        result = result * PRIME + ($frontPageId == null ? 0 : $frontPageId.hashCode());
        final Object $alipayOperationInfo = this.getAlipayOperationInfo();
        result = result * PRIME + ($alipayOperationInfo == null ? 0 : $alipayOperationInfo.hashCode());
        final Object $composeInfo = this.getComposeInfo();
        result = result * PRIME + ($composeInfo == null ? 0 : $composeInfo.hashCode());
        final Object $channelComposeInfo = this.getChannelComposeInfo();
        result = result * PRIME + ($channelComposeInfo == null ? 0 : $channelComposeInfo.hashCode());
        final Object $businessLineCode = this.getBusinessLineCode();
        result = result * PRIME + ($businessLineCode == null ? 0 : $businessLineCode.hashCode());
        final Object $periodRuleParams = this.getPeriodRuleParams();
        result = result * PRIME + ($periodRuleParams == null ? 0 : $periodRuleParams.hashCode());
        final Object $preConsultId = this.getPreConsultId();
        result = result * PRIME + ($preConsultId == null ? 0 : $preConsultId.hashCode());
        final Object $channelOperationInfoExt = this.getChannelOperationInfoExt();
        result = result * PRIME + ($channelOperationInfoExt == null ? 0 : $channelOperationInfoExt.hashCode());
        final Object $extension = this.getExtension();
        result = result * PRIME + ($extension == null ? 0 : $extension.hashCode());
        // Every field has a setter and feeds this value. Changing a field after the instance is
        // stored as a HashMap key or HashSet element leaves it filed under its old hash.
        return result;
    }

    public String toString() {
        // String concatenation renders each nested value through its own toString and prints unset
        // fields as "null". The output can grow with the size of the order list and the extension
        // map.
        return "AggregateData(amount=" + this.getAmount() + ", channel=" + this.getChannel() + ", ordersData=" + this.getOrdersData() + ", combinedWithData=" + this.getCombinedWithData() + ", fqNum=" + this.getFqNum() + ", fqSellerPercent=" + this.getFqSellerPercent() + ", payAndGranted=" + this.isPayAndGranted() + ", marketId=" + this.getMarketId() + ", marketingType=" + this.getMarketingType() + ", promoType=" + this.getPromoType() + ", adCode=" + this.getAdCode() + ", cityCode=" + this.getCityCode() + ", signChannel=" + this.getSignChannel() + ", creditModel=" + this.getCreditModel() + ", actionOrigin=" + this.getActionOrigin() + ", businessType=" + this.getBusinessType() + ", hasBundleSaleInfo=" + this.getHasBundleSaleInfo() + ", payProjectGuid=" + this.getPayProjectGuid() + ", frontPageId=" + this.getFrontPageId() + ", alipayOperationInfo=" + this.getAlipayOperationInfo() + ", composeInfo=" + this.getComposeInfo() + ", channelComposeInfo=" + this.getChannelComposeInfo() + ", businessLineCode=" + this.getBusinessLineCode() + ", periodRuleParams=" + this.getPeriodRuleParams() + ", preConsultId=" + this.getPreConsultId() + ", channelOperationInfoExt=" + this.getChannelOperationInfoExt() + ", extension=" + this.getExtension() + ")";
    }
}
