/*
 * Captures the HBAdMetricsBean type so promotion module data can be parsed into it.
 */
package com.cytavel.advertbundle.ads.homepage.marketing

import com.google.gson.reflect.TypeToken
import com.cytavel.ads.dataservice.model.HBAdMetricsBean

class AdMetricsTypeToken : TypeToken<HBAdMetricsBean>()
