/*
 * Request body that reports a behavior mark for a given test.
 */
package com.cytavel.versionupdate.entity

data class ReportUserBehaviorReq(
        val testId: String,
        val mark: Int,
        val action: String = "com.abtest.reportUserBehavior"
)
