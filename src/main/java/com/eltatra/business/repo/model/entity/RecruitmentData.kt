/*
 * Holds a nullable list of Detail entries, assignable only within the class.
 */
package com.eltatra.business.repo.model.entity

class RecruitmentData {
    var detailList: List<Detail>? = null
        private set
}
