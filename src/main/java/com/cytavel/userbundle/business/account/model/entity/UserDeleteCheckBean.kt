/*
 * Serializable result of an account delete check. It holds an auth token, an auth URL and an
 * optional list of DeleteAccountCheckData entries, and every field starts as null.
 */
package com.cytavel.userbundle.business.account.model.entity

import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData
import java.io.Serializable

class UserDeleteCheckBean(var authToken: String? = null,
                          var authUrl: String? = null,
                          var interceptList: List<DeleteAccountCheckData>? = null) : Serializable
