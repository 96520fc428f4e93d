/*
 * Result holding a single file URL, which is empty until assigned.
 */
package com.eltatra.business.repo.model.entity

class CityConfigResult {
    var fileUrl: String = ""
}
