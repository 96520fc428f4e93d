/*
 * Gson TypeToken subclass that supplies the TopEnterData type when module data is parsed.
 */
package com.cytavel.userbundle.business.wallet.homev2.cards

import com.google.gson.reflect.TypeToken
import com.cytavel.userbundle.business.wallet.homev2.model.entity.TopEnterData

class TopEnterDataToken : TypeToken<TopEnterData>()
