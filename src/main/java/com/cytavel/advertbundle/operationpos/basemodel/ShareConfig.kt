package com.cytavel.advertbundle.operationpos.basemodel

import java.io.Serializable

/**
 * The share settings an ad may carry (AdInfo.shareConfig). The app reads none of them yet, so the
 * parsed JSON keeps only that the ad has one.
 */
class ShareConfig : Serializable
