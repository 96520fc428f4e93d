/*
 * Serializable holder for a nullable result flag, declared open so it can be subclassed.
 */
package com.cytavel.userbundle.business.account.model.entity

import java.io.Serializable

open class UserAccountIdentityCheck(var result: Boolean?= null):Serializable
