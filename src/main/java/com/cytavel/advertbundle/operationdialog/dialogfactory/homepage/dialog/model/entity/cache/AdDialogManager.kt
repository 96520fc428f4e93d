/*
 * Records home-page popup displays in shared preferences and picks the next popup to show. saveTip
 * keeps a per-page list of dialog ids, a per-dialog counter and a per-dialog last-shown timestamp.
 * getDialogInfo reads these, so it only sees displays that saveTip has recorded. Every "today"
 * check reads that timestamp.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.entity.cache

import android.text.format.DateUtils
import com.cytavel.advertbundle.AdvertSdk
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.entity.DialogInfo
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.JsonUtils2

object AdDialogManager {

  private const val SP_NEW_HOME_PAGE_DIALOG = "sp_new_home_page_dialog"
  private const val NEW_HOME_PAGE_DIALOG_GUID = "new_home_page_dialog_guid"
  private const val NEW_HOME_PAGE_DIALOG_TIME = "new_home_page_dialog_time"

  private val spHandle by lazy {
    PreferenceHelper.getInstance(AdvertSdk.application, SP_NEW_HOME_PAGE_DIALOG)
  }

  fun saveTip(pageId: String?, dialogId: String?) {
    val pageGuId = NEW_HOME_PAGE_DIALOG_GUID + pageId
    val list = JsonUtils2.fromJsonList(spHandle.getString(pageGuId), String::class.java)
    if (list == null || list.isEmpty())
      spHandle.putString(pageGuId, JsonUtils2.toJson(if (dialogId == null) null else mutableListOf(dialogId)))
    else {
      // Drops ids last shown before today, then removing and re-adding moves dialogId to the end,
      // giving oldest-shown-first order.
      val dialogs = list.filter { isToday(it) }.toMutableList()
      dialogs.remove(dialogId)
      dialogs.add(dialogId)
      spHandle.putString(pageGuId, JsonUtils2.toJson(dialogs))
    }

    val dialogGuId = NEW_HOME_PAGE_DIALOG_GUID + dialogId
    if (!isToday(dialogId))
      spHandle.remove(dialogGuId)
    spHandle.putInt(dialogGuId, spHandle.getInt(dialogGuId,0) + 1)
            .putLong(NEW_HOME_PAGE_DIALOG_TIME + dialogId, System.currentTimeMillis())
  }

  fun getDialogInfo(pageId: String?, dialogData: ArrayList<DialogInfo>): DialogInfo? {
    val pageGuId = NEW_HOME_PAGE_DIALOG_GUID + pageId
    try {
      val list = JsonUtils2.fromJsonList(spHandle.getString(pageGuId), String::class.java)
      if (list == null || list.isEmpty())
        return dialogData[0]

      //筛选当天的dialogID
      val todayDialogs = list.filter { isToday(it) }
      //当天未展示的dialog
      val dialogNotShowToday = dialogData.map { it.guid }.minus(todayDialogs.toSet())
      return when {
        dialogNotShowToday.isNotEmpty() -> dialogData.firstOrNull {
          it.guid == dialogNotShowToday[0]
        }
        else -> {
          // dialogs shown today fewer times than their configured show count
          val dialogUnfinishShow = todayDialogs.filter { id -> getTips(id) < dialogData.filter { it.guid == id }.singleOrNull()?.showTimes ?: 0 }
          if (dialogUnfinishShow.isNotEmpty())
            dialogData.firstOrNull { it.guid == dialogUnfinishShow[0] }
          else null
        }
      }
    } catch (e: Exception) {
      Logger2.e(e.message)
    }
    return null
  }

  /**
   * A missing timestamp reads as 0, which is not today.
   */
  private fun isToday(dialogId: String?) = DateUtils.isToday(spHandle.getLong(NEW_HOME_PAGE_DIALOG_TIME + dialogId))

  private fun getTips(dialogId: String?) = spHandle.getInt(NEW_HOME_PAGE_DIALOG_GUID + dialogId, 0)
}
