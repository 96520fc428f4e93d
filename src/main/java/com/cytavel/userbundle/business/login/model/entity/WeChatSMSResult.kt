/*
 * Response carrying only whether SMS verification passed, false by default.
 */
package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable

class WeChatSMSResult(var verificationResult: Boolean = false) : Serializable
