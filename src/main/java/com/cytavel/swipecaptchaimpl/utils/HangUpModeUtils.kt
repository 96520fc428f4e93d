/*
 * Keeps a hang-up counter in the sp_risk_control preferences, reads the config-center switch that
 * turns on the downgrade strategy, and sends custom captcha page and page-out tracking events. The
 * count is stored as a string under one key, and the time of its last update, in milliseconds,
 * under another. addHangUpTimes and clearHangUpTimes both write that time, while getHangUpTimes
 * resets the count to 0 once the time is more than a day old. addHangUpTimes does not check the
 * age itself, so it builds on an expired count unless getHangUpTimes ran first. Both tracking
 * methods attach network type, code, challenge, message and a user guid that is read once, when
 * the companion is first used.
 */
package com.cytavel.swipecaptchaimpl.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.util.RichTextEntityDeserializer
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.swipecaptchaimpl.ubt.GeeCaptchaUbt
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageEvent
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageOutEvent
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * 验证码注入挂起/降级策略相关处理 工具类
 */
public class HangUpModeUtils {

    companion object {
        private const val KEY_SP_RISK_CONTROL_HANGUP_TIMES = "key_sp_risk_control_hangup_times"
        private const val KEY_SP_RISK_CONTROL_HANGUP_LAST_TIME = "key_sp_risk_control_hangup_last_time"
        private const val SP_RISK_CONTROL = "sp_risk_control"

        private val TAG = "HelloSwipeCaptchaxxxx"

        /**
         * 用户guid
         */
        private val userGuid = AccountManager.getInstance().getUserInfo().getGuid() ?: ""

        /**
         * 获取单已挂起模式下的判定值 （0/n）
         *
         * @param context
         * @return 单已挂起模式下的判定值
         */
        fun getHangUpTimes(context: Context?): Int {
            // A null context returns 0 without touching preferences, so callers see the counter as
            // cleared.
            if (null == context) return 0

            var value = 0

            val preferenceHelper = PreferenceHelper.getInstance(context, SP_RISK_CONTROL)
            val result = preferenceHelper.getString(KEY_SP_RISK_CONTROL_HANGUP_TIMES)
            val lastTime = preferenceHelper.getString(KEY_SP_RISK_CONTROL_HANGUP_LAST_TIME)

            // A missing or empty stored count is taken as 0; otherwise the stored string is parsed
            // as a decimal integer.
            value = if (result.isNullOrEmpty()) 0 else Integer.parseInt(result)
            // 判断上次进入时间，如果大于一天，则置为0，从此时开始再进行计时
            if (null != lastTime) {
                try {
                    // 上次时间以毫秒数保存
                    val date = Date(lastTime.toLong())
                    val nowDate = Date()
                    // The limit is 24 * 60 * 60 * 1000 = 86,400,000 ms; for example, a time
                    // written 25 hours ago exceeds it, so a stored "3" is overwritten with "0" and
                    // 0 is returned.
                    if (nowDate.time - date.time > 24 * 60 * 60 * 1000) {  //超过一天时间
                        try {
                            // Only the count is reset, not the time, so every later call takes
                            // this branch again until addHangUpTimes or clearHangUpTimes writes a
                            // new time.
                            preferenceHelper.putString(KEY_SP_RISK_CONTROL_HANGUP_TIMES, "0")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        value = 0
                    }
                } catch (e: Exception) {
                    // If the stored time cannot be parsed, the expiry check is skipped and the
                    // stored count is returned unchanged.
                    e.printStackTrace()
                }

            }

            Log.d(TAG, "执行getHangUpTimes 值为：$value")
            return value
        }

        /**
         * 挂起次数+1
         *
         * @param context
         */
        fun addHangUpTimes(context: Context?): Int? {
            // With no context, the method returns null rather than a count.
            if (null == context) return null
            val preferenceHelper = PreferenceHelper.getInstance(context, SP_RISK_CONTROL)
            val value = preferenceHelper.getString(KEY_SP_RISK_CONTROL_HANGUP_TIMES)

            var times = 0
            if (!value.isNullOrEmpty()) {
                times += Integer.parseInt(value)
            }
            // For example, a stored "2" becomes 3, and an absent or empty value becomes 1.
            times++

            try {
                preferenceHelper.putString(KEY_SP_RISK_CONTROL_HANGUP_TIMES, times.toString())
                Log.d(TAG, "执行addHangUpTimes次数加一：" + preferenceHelper.getString(KEY_SP_RISK_CONTROL_HANGUP_TIMES))
                // Writing the time here starts the one-day window that getHangUpTimes checks.
                preferenceHelper.putString(KEY_SP_RISK_CONTROL_HANGUP_LAST_TIME, Date().time.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The incremented value is returned even if writing it failed.
            return times
        }

        /**
         * 挂起次数归零
         *
         * @param context
         */
        fun clearHangUpTimes(context: Context?) {
            if (null == context) return
            val preferenceHelper = PreferenceHelper.getInstance(context, SP_RISK_CONTROL)
            try {
                preferenceHelper.putString(KEY_SP_RISK_CONTROL_HANGUP_TIMES, "0")

                Log.d(TAG, "执行clearHangUpTimes，值清零")
                // Clearing also writes a new time, so the next expiry check counts from this
                // moment.
                preferenceHelper.putString(KEY_SP_RISK_CONTROL_HANGUP_LAST_TIME, Date().time.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * 获取网络信息
         * @param context
         * @return
         */
        fun getNetWorkInfo(context: Context?): String {
            // Gives the network type as text, which the tracking methods send as the
            // risk_captcha_network dimension.
            return RichTextEntityDeserializer.getNetWorkTypeString(context)
        }

        /**
         * 其中一些自定义打点数据封装(并曝光验证码自定义页面)
         */
        fun CaptchaUbt(context: Context?, event: GeeCaptchaPageEvent, code: String, challenge: String, msg: String) {
            //自定义曝光页面自定义维度封装
            GeeCaptchaUbt.trackPage(event,
              "risk_captcha_network" to getNetWorkInfo(context),
              "risk_captcha_code" to code,
              "risk_captcha_challenge" to challenge,
              "risk_captcha_app" to "",
              "risk_captcha_msg" to msg, //滑动验证成功or失败
              "userGuid" to userGuid)
        }

        /**
         * 其中一些自定义打点数据封装(并曝光验证码自定义页面)
         */
        fun CaptchaOutUbt(context: Context?, event: GeeCaptchaPageOutEvent, code: String, challenge: String, msg: String) {
            //自定义曝光页面自定义维度封装
            GeeCaptchaUbt.trackPageOut(event,
              "risk_captcha_network"  to getNetWorkInfo(context),
              "risk_captcha_code" to code,
              "risk_captcha_challenge" to challenge,
              "risk_captcha_app" to "",
              "risk_captcha_msg" to msg, //滑动验证成功or失败
              "userGuid" to userGuid)
        }

        /**
         * 读取配置中心策略
         */
        fun isHangUpMode(): Boolean {
            // 安全部KEY:配置中心读取captcha_downgrade_switch, false代表禁用降级策略；true代表启用降级策略（默认false，如果key中不包含captcha_downgrade_switch项，也是false）
            // 安全部内部key:段落名为security_department_uniform_config , captcha_downgrade_switch为false，安全部申请风险控制的验证码不需要进入降级策略
            ConfigCenterManager.getInstance().getModuleConfig("hitch").getString("security_department_uniform_config", null).let {
                // The return inside let exits isHangUpMode directly. The switch stays false when
                // the config string is null or empty, when its JSON is malformed, or when the
                // field does not read as true.
                var isEnable = false
                if (!TextUtils.isEmpty(it)) {
                    try {
                        val o = JSONObject(it)
                        isEnable = o.optBoolean("captcha_downgrade_switch")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
                Log.d(TAG, "isEnable$isEnable")
                return isEnable
            }
        }

    }

}
