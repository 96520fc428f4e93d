/*
 * Captures the HBMarketingAdModuleBean type so marketing module data can be parsed into it.
 */
package com.cytavel.advertbundle.ads.homepage.marketing

import com.google.gson.reflect.TypeToken
import com.cytavel.ads.dataservice.model.HBMarketingAdModuleBean

class ModuleTypeToken : TypeToken<HBMarketingAdModuleBean>()
