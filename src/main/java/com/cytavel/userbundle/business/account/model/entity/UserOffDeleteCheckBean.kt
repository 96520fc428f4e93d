/*
 * Serializable holder pairing an auth token and URL with delete-account check entries.
 */
package com.cytavel.userbundle.business.account.model.entity

import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData
import java.io.Serializable

/**
 * All three fields default to null.
 */
class UserOffDeleteCheckBean(var authToken: String? = null,var authUrl: String? = null,var interceptList: MutableList<DeleteAccountCheckData>? = null) :
    Serializable
