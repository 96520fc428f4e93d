package com.dalbelio.module.pay.data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The pay module's pay configuration answered for PayConfigRequest; no caller reads its fields yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayProData implements Serializable {
}
