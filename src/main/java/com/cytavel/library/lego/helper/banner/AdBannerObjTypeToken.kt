/*
 * Gives gs.fromJson the AdBannerObj type when AdBannerCard converts module data.
 */
package com.cytavel.library.lego.helper.banner

import com.google.gson.reflect.TypeToken
import com.cytavel.library.lego.helper.banner.model.AdBannerObj

class AdBannerObjTypeToken : TypeToken<AdBannerObj>()
