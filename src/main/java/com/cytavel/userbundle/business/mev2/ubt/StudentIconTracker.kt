/*
 * Sends analytics events for the student icon on LEGO_MY_PAGE through the shared UbtTracker: one
 * exposure event and one click event each for student_icon and for student_icon_qingyindao. Each
 * method builds the event, attaches at most one business-info value, and tracks it, using run so
 * that this refers to the event.
 */
package com.cytavel.userbundle.business.mev2.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent

object StudentIconTracker {

    fun exposeStudentIconStatus(content: String?) {
        ExposeEvent("platform", "LEGO_MY_PAGE", "student_icon", "student_icon", 1).run {
            putBusinessInfo("renzheng_status", content)
            UbtTracker.getInstance().track(this)
        }
    }

    fun exposeStudentIconQingyindao() {
        ExposeEvent("platform", "LEGO_MY_PAGE", "student_icon_qingyindao", "student_icon_qingyindao", 1).run {
            UbtTracker.getInstance().track(this)
        }
    }

    fun clickStudentIconStatus(content: String?) {
        ClickButtonEvent("platform", "LEGO_MY_PAGE", "student_icon").run {
            putBusinessInfo("renzheng_status", content)
            UbtTracker.getInstance().track(this)
        }
    }

    fun clickStudentIconQingyindao(content: String?) {
        ClickButtonEvent("platform", "LEGO_MY_PAGE", "student_icon_qingyindao").run {
            putBusinessInfo("clickType", content)
            UbtTracker.getInstance().track(this)
        }
    }
}
