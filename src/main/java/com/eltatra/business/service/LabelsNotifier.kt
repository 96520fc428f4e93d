/*
 * Turns a label-query response into a no-argument function that reports success and the labels of
 * the first returned entry.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.map.model.LabelItem
import com.eltatra.business.repo.model.entity.QueryOptionByGuidsResult

internal class LabelsNotifier(
    private val res: HiResponse<QueryOptionByGuidsResult>,
    private val callback: (rst: Boolean, data: List<LabelItem>?) -> Unit
) :
    () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            // Only the first entry's label list is passed. If the data, the list or the first
            // entry is missing, this gives null while still reporting success.
            callback(true, res.data?.dataList?.firstOrNull()?.labelList)
        } else {
            callback(false, null)
        }
    }
}
