package com.cytavel.userbundle.pay.model.entity;

import com.dalbelio.module.pay.data.PayProData;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The user module's pay configuration (PayConfigApi, "user.deposit.configInfo"): the pay module's
 * configuration, as BasePayPresenter hands it to CarkeyPayModuleCore.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayConfigData extends PayProData {
}
