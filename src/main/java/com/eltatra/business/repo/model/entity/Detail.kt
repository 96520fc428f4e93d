/*
 * Image, ad place code and link, readable from outside but assignable only within the class.
 */
package com.eltatra.business.repo.model.entity

class Detail {
    var image: String? = null
        private set
    var adPlaceCode: String? = null
        private set
    var link: String? = null
        private set
}
