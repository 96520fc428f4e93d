/*
 * Request for the get-card action that carries an optional bike number, null by default.
 */
package com.cytavel.advertbundle.business.bikecollectcard.opencard.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.collect.card.getCard")
class CollectCardRequest( var bikeNo :String? = null): BaseRequest2()
