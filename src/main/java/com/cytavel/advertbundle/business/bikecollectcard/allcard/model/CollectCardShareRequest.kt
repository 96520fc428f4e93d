/*
 * Request with no fields, tagged through ActionValue with the collect-card share-info action.
 */
package com.cytavel.advertbundle.business.bikecollectcard.allcard.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.collect.card.getShareInfo")
class CollectCardShareRequest : BaseRequest2()
