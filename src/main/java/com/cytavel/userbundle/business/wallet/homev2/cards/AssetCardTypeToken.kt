/*
 * Captures the AssetCardData type for AssetCardModule's gs.fromJson parse.
 */
package com.cytavel.userbundle.business.wallet.homev2.cards

import com.google.gson.reflect.TypeToken
import com.cytavel.userbundle.business.wallet.homev2.model.entity.AssetCardData

internal class AssetCardTypeToken : TypeToken<AssetCardData>()
