/*
 * Request for the user.validate.mobileCode call, sent to the current bundle's URL with a mobile
 * number and code as its fields.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api;

import com.cytavel.userbundle.netapi.UserEmptyApiRequest;
import com.cytavel.userbundle.url.BundleManager;

public class CheckPhoneCodeRequest extends UserEmptyApiRequest {
	private String mobile;
	private String code;

	public CheckPhoneCodeRequest() {
		super("user.validate.mobileCode", BundleManager.getInstance().getBundle().getUrl());
	}
}
