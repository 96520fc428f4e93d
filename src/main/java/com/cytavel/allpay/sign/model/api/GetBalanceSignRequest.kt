/*
 * Request for the action com.alphapay.authSignApply, built on BaseRequest2; Jackson ignores
 * unknown JSON properties, and each field has a default value.
 */
package com.cytavel.allpay.sign.model.api

import com.cytavel.allpay.init.SdkVersion
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 拉取钱包余额签约
 */
@ActionValue("com.alphapay.authSignApply")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetBalanceSignRequest :BaseRequest2(){
    /**
     * Defaults to StandardCashier, but the type is nullable, so a caller may clear it.
     */
    var actionOrigin : String ?=
       "StandardCashier"

    /**
     * Fixed app-scheme URL that stays in place unless a caller overwrites it.
     */
    var returnUrl: String ="exampleapp://app.example/settlebalance/sign/success"

    /**
     * Read from SdkVersion.SDK_VERSION when the object is created.
     */
    var currentSdkVersion: String = SdkVersion.SDK_VERSION

}
