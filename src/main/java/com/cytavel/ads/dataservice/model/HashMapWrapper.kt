package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * Extra media parameters passed along with an ad request; serializable so it travels in a Parcel.
 */
class HashMapWrapper : HashMap<String, Serializable>(), Serializable
