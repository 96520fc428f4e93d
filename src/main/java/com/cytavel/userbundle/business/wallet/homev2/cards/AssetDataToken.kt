/*
 * Declares a Gson TypeToken subclass whose type is used to parse module data as AssetData.
 */
package com.cytavel.userbundle.business.wallet.homev2.cards

import com.google.gson.reflect.TypeToken
import com.cytavel.userbundle.business.wallet.homev2.model.entity.AssetData

class AssetDataToken : TypeToken<AssetData>()
