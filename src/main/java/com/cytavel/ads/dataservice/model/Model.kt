package com.cytavel.ads.dataservice.model

/**
 * A server object kept as its JSON fields; the same map type the rest of the app uses.
 */
typealias Model = com.cytavel.bundlelibrary.model.Model
