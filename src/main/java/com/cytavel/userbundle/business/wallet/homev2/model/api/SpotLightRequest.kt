/*
 * Carries no fields; its only content is the ActionValue action string.
 */
package com.cytavel.userbundle.business.wallet.homev2.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("user.wallet.spotLight.data")
class SpotLightRequest {}
