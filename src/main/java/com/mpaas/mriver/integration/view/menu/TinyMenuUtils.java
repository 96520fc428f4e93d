/*
 * Helpers for the mini-program popup menu. A fixed table maps menu ids to JavaScript callback
 * templates, and a linear lookup finds a menu item by id. Three switches read process-cached
 * values from RVConfigService, and a scale factor sizes the menu from the screen's short side. The
 * static initializer fills the template table once and the class only reads it afterwards, so the
 * methods keep no per-call state and callers may use them in any order.
 */
package com.mpaas.mriver.integration.view.menu;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static; the template table is the only shared state, and getCallbackScript is
 * the only method that reads it.
 */
public class TinyMenuUtils {

    /**
     * Config key read by supportTinyClosePreventEvent; an empty or absent value counts as enabled.
     */
    private static final String CONFIG_TA_SUPPORT_TINY_CLOSE_PREVENT_EVENT = "ta_supportTinyClosePreventEvent";
    private static final String TAG = "TinyMenu:TinyMenuUtils";
    /**
     * Callback templates keyed by menu type id ('1004', '1002', '1015'); each value is the source
     * text of a JS function taking the bridge result res, with {%APP_ID%}-style placeholders left
     * unfilled here. The '1004' script acts only when the user agent lacks 'iPhone': the first
     * time its per-app storage flag is not '1' it stores '1' and shows a one-time alert, later
     * times a toast chosen by res.error 6, res.error 7 or res.success; res.showDetailDialog
     * overrides both paths, toasting only if res.needShowToast. The '1015' script toasts only when
     * res.error is set.
     */
    private static final Map<String, String> sCallbackScriptMap = new HashMap<>();
    static {
        //添加到桌面
        sCallbackScriptMap.put("1004",
            "function (res) {\n" +
                "  var tipKey = 'tip{%APP_ID%}'\n" +
                "  function showToast(res) {\n" +
                "    if (res && res.error == 6) {\n" +
                "      AlipayJSBridge.call('toast', {\n" +
                "        content: '{%APP_NAME%}快捷方式已存在',\n" +
                "        duration: 2000\n" +
                "      }, function () {\n" +
                "\n" +
                "      });\n" +
                "    } else if (res && res.error == 7) {\n" +
                "      AlipayJSBridge.call('toast', {\n" +
                "        content: '已取消添加',\n" +
                "        duration: 2000\n" +
                "      }, function () {\n" +
                "\n" +
                "      });\n" +
                "    } else if (res && res.success) {\n" +
                "      AlipayJSBridge.call('toast', {\n" +
                "        content: '已添加',\n" +
                "        duration: 2000\n" +
                "      }, function () {\n" +
                "\n" +
                "      });\n" +
                "    }\n" +
                "  }\n" +
                "  if (navigator.userAgent && navigator.userAgent.indexOf('iPhone') < 0) {\n" +
                "    AlipayJSBridge.call('getAPDataStorage', {\n" +
                "      type: \"user\",\n" +
                "      business: \"setShortCut\",\n" +
                "      key: tipKey,\n" +
                "    }, function (result) {\n" +
                "      if (result.data != '1') {\n" +
                "        AlipayJSBridge.call('setAPDataStorage', {\n" +
                "          type: \"user\",\n" +
                "          business: \"setShortCut\",\n" +
                "          key: tipKey,\n" +
                "          value: '1'\n" +
                "        }, function (result) {\n" +
                "        });\n" +
                "\n" +
                "        if (res && res.showDetailDialog) {\n" +
                "          if (res.needShowToast) {\n" +
                "            showToast(res)\n" +
                "          }\n" +
                "          return;\n" +
                "        }\n" +
                "\n" +
                "        AlipayJSBridge.call('alert', {\n" +
                "          title: '提示',\n" +
                "          message: '已尝试添加到桌面，如果在桌面未能找到该小程序的图标，请检查系统权限设置中是否开启了“创建桌面快捷方式”功能 ',\n" +
                "          button: '确定'\n" +
                "        }, function (e) {\n" +
                "        });\n" +
                "      } else {\n" +
                "        if (res && res.showDetailDialog) {\n" +
                "          if (res.needShowToast) {\n" +
                "            showToast(res)\n" +
                "          }\n" +
                "          return;\n" +
                "        }\n" +
                "        showToast(res)\n" +
                "      }\n" +
                "    });\n" +
                "  }\n" +
                "}"
        );

        //分享
        sCallbackScriptMap.put("1002",
            "function(res){\n" +
                " var msg=res[\"message\"]||\"\";\n" +
                " if(msg.indexOf('canceled')>=0){return;}\n" +
                " var enableTabBar = AlipayJSBridge.startupParams.enableTabBar === true || AlipayJSBridge.startupParams.enableTabBar === 'YES' ? '&enableTabBar=YES' : '';\n" +
                " var schema = 'alipays://platformapi/startapp?appId={%APP_ID%}' + enableTabBar;\n" +
                " var href = '{%APP_URL%}';\n" +
                " var supportAndroidSnapshot = (compareAlipayVersion('10.1.0') > -1);\n" +
                " var isAndroid = /android/i.test(window.navigator.userAgent);\n" +
                " var opts = {\n" +
                " name: res.channelName,\n" +
                " param: {\n" +
                " contentType: 'url',\n" +
                " title: '{%APP_NAME%}',\n" +
                " content: '{%APP_DESC%}' || '支付宝小程序-{%APP_NAME%}',\n" +
                " imageUrl: '{%APP_ICON%}',\n" +
                " iconUrl: '{%APP_ICON%}',\n" +
                " url: 'alipays://platformapi/startapp?appId={%APP_ID%}&page='+encodeURIComponent(href)+'&chInfo=ch_share__chsub_'+res.channelName\n" +
                " }\n" +
                " }; \n" +
                " if (res.channelName === 'Weibo') {? opts.param.url = 'https://ds.alipay.com/?scheme=' + encodeURIComponent(opts.param.url);?\n" +
                " }\n" +
                " if (res.channelName === 'Weixin' ||\n" +
                " res.channelName === 'QQ' ||\n" +
                " res.channelName === 'WeixinTimeLine' ||\n" +
                " res.channelName === 'QQZone') {\n" +
                " opts = {\n" +
                " name: res.channelName,\n" +
                " param: {\n" +
                " title: '{%APP_NAME%}',\n" +
                " content: '{%APP_DESC%}' || '支付宝小程序-{%APP_NAME%}',\n" +
                " url: '',\n" +
                " imageUrl: '{%APP_ICON%}',\n" +
                " otherParams: {\n" +
                " bizType: 'COMMON_CONFIG',\n" +
                " shareTitle: '',\n" +
                " iconURL: '{%APP_ICON%}',\n" +
                " btn1: '取消',\n" +
                " btn1A: '',\n" +
                " btn2: '去看看',\n" +
                " btn2A: 'alipays://platformapi/startapp?appId={%APP_ID%}&page='+encodeURIComponent(href)+'&chInfo=ch_share__chsub_'+res.channelName,\n" +
                " preContent: '#口令#长按复制此条消息，打开支付宝即可使用[{%APP_NAME%}]小程序',\n" +
                " endContent: ''\n" +
                " }\n" +
                " }\n" +
                " };\n" +
                " }\n" +
                " if (res.channelName === 'ALPTimeLine' && '{%APP_DESC%}') {\n" +
                " opts.param.title += ' - {%APP_DESC%}'\n" +
                " }\n" +
                " if (res.channelName === 'ALPContact' && (!isAndroid || (isAndroid && supportAndroidSnapshot))) {\n" +
                " opts = {\n" +
                " name: res.channelName,\n" +
                " param: {\n" +
                " contentType: 'tinyApp',\n" +
                " title: '{%APP_NAME%}',\n" +
                " content: '{%APP_DESC%}' || '支付宝小程序-{%APP_NAME%}',\n" +
                " url: 'alipays://platformapi/startapp?appId={%APP_ID%}&page='+encodeURIComponent(href)+'&chInfo=ch_share__chsub_'+res.channelName,\n" +
                " otherParams: {\n" +
                " appName:'{%APP_NAME%}',\n" +
                " appIcon:'{%APP_ICON%}',\n" +
                " appType:'小程序'\n" +
                " }\n" +
                " }\n" +
                " };\n" +
                " AlipayJSBridge.call('snapshot', {\n" +
                " range: isAndroid ? 'embedview' : 'screen',\n" +
                " dataType: 'fileURL',\n" +
                " saveToGallery: false\n" +
                " }, function (result) {\n" +
                " console.log('snapshot>>>>> ', result);\n" +
                " if(result.fileURL) {\n" +
                " AlipayJSBridge.call('uploadImage', {\n" +
                " data: result.fileURL, // base64编码过的图片字节流 或 图片的文件URL“file://xxxx”\n" +
                " dataType: 'fileURL',\n" +
                " compress: 3,\n" +
                " business: \"multiMedia\" // 可选， 默认为“NebulaBiz”\n" +
                " }, function (result) {\n" +
                " console.log('uploadImage>>>>> ', result);\n" +
                " if(result.multimediaID) {\n" +
                " opts.param.iconUrl = result.multimediaID;\n" +
                " }\n" +
                " shareToChannel();\n" +
                " });\n" +
                " } else {\n" +
                " shareToChannel();\n" +
                " }\n" +
                " });\n" +
                " } else {\n" +
                " shareToChannel();\n" +
                " }\n" +
                " function shareToChannel() {\n" +
                " console.log('opts>>>>', opts);\n" +
                " AlipayJSBridge.call('shareToChannel', opts , function(data){\n" +
                "\n" +
                " var appId = AlipayJSBridge.startupParams.appId;\n" +
                " AlipayJSBridge.call('remoteLog', {\n" +
                " spmId: 'MiniApp_' + appId + '.' + location.hash.replace(/\\./g, '_DOT_'),\n" +
                " bizType: 'TinyAppBiz-' + appId,\n" +
                " actionId: 'auto_share',\n" +
                " param4: 'channel=' + data.channelName + '^shareResult=' + data.shareResult\n" +
                " });\n" +
                " });\n" +
                " }\n" +
                " function compareAlipayVersion(targetVersion) {\n" +
                " var ver = navigator.userAgent.match(/AlipayClient\\/([\\d.]+) /i) || [];\n" +
                " var tar = targetVersion.split('.');\n" +
                " var result = 0;\n" +
                " if (ver[1]) {\n" +
                " ver = ver[1].split('.');\n" +
                " }\n" +
                "\n" +
                " for (var _v, _t, i = 0; i < 3; i++) {\n" +
                " _v = ver[i] || 0;\n" +
                " _t = tar[i] || 0;\n" +
                "\n" +
                " if (+_t < +_v) {\n" +
                " result = 1;\n" +
                " break;\n" +
                " } else if (+_t > +_v) {\n" +
                " result = -1;\n" +
                " break;\n" +
                " }\n" +
                " }\n" +
                " return result;\n" +
                " }\n" +
                "}"
        );

        //刷新
        sCallbackScriptMap.put("1015",
            "function(res){if(res&&res.error){AlipayJSBridge.call(\"toast\",{content:\"系统异常，请检查网络后重试\",duration:1000},function(){})}}"
        );
    }

    /**
     * Returns the first item whose getMid() equals targetMid, so with duplicate ids the earliest
     * entry wins; a null or empty list, a null or empty id, or no match all yield null, and null
     * entries in the list are skipped.
     */
    public static TinyMenuItemData getItemDataById(List<TinyMenuItemData> filterList, String targetMid) {
        if (filterList != null && !filterList.isEmpty() && !TextUtils.isEmpty(targetMid)) {
            for (TinyMenuItemData item : filterList) {
                // targetMid is known non-empty here, so calling equals on it needs no null check
                // on getMid().
                if (item != null && targetMid.equals(item.getMid())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns the stored template text unchanged, or null for any type not in the table, including
     * a null menuType. The '1002' template quits when res.message contains 'canceled', builds
     * share options per res.channelName, and for 'ALPContact' may snapshot and upload the screen
     * so the returned multimedia id becomes the icon; every share then logs remotely. Its version
     * helper compares the first three numeric parts of the client version in the user agent with
     * the target, e.g. 10.0.5 against '10.1.0' gives -1, so Android snapshots are skipped.
     */
    public static String getCallbackScript(String menuType) {
        return sCallbackScriptMap.get(menuType);
    }

    /**
     * 是否支持触发tinyClose事件：ta_supportTinyClosePreventEvent
     */
    public static boolean supportTinyClosePreventEvent() {
        // The default passed is null, so an unset key comes back empty and is handled by the
        // fallback below.
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        String configValue = configService.getConfigWithProcessCache(CONFIG_TA_SUPPORT_TINY_CLOSE_PREVENT_EVENT,
            null);
        // Default-on: with no configured value the result is true; only a non-empty value other
        // than 'yes' in any letter case turns it off.
        if (TextUtils.isEmpty(configValue)) {
            configValue = "yes";
        }
        return "yes".equalsIgnoreCase(configValue);
    }

    /**
     * 菜单是否补偿 paddingTop, ta_menuPaddingTopComp
     */
    public static boolean getMenuPaddingTopSwitch(){
        // The fallback depends on the OS: below API 26 compensation defaults to on, from API 26 up
        // it defaults to off.
        boolean switchValue = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        String configValue = configService.getConfigWithProcessCache("ta_menuPaddingTopComp", null);
        // A configured value overrides the OS default both ways: 'yes' in any case gives true, any
        // other non-empty text gives false. For example, API 24 with no config returns true, API
        // 29 with 'YES' returns true, API 24 with 'no' returns false.
        if (TextUtils.isEmpty(configValue)) {
            return switchValue;
        }
        return "yes".equalsIgnoreCase(configValue);
    }

    /**
     * 菜单区域是否填充屏幕：ta_modalMenuLayoutMatchParent
     */
    public static boolean modalMenuLayoutMatchParent(){
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        String configValue = configService.getConfigWithProcessCache("ta_modalMenuLayoutMatchParent", null);
        // Same default-on pattern as the close-event switch, but the check below is
        // case-sensitive: 'yes' gives true while 'YES' or 'Yes' gives false.
        if (TextUtils.isEmpty(configValue)) {
            configValue = "yes";
        }
        return "yes".equals(configValue);
    }

    /**
     * 获取菜单缩放比例
     */
    public static float getMenuScale(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Using the shorter side makes the scale the same in portrait and landscape.
        int screenWidth = Math.min(metrics.heightPixels, metrics.widthPixels);
        // Converts the short side to density-independent units with the density DimensionUtil
        // reports and divides by a 375-unit baseline width. Example: 1080 px at density 3.0 is 360
        // units, 360 / 375 = 0.96, which passes both clamps unchanged.
        float scale = screenWidth * 1f / DimensionUtil.getDensity(context) / 375;

        //缩小最小限制为0.9倍
        if (scale < 0.9f) {
            // Example: 480 px at density 1.5 is 320 units, 320 / 375 ≈ 0.853, raised to 0.9.
            return 0.9f;
        }

        //放大最大限制为1.3倍
        if (scale > 1.3f) {
            // Example: 1440 px at density 2.0 is 720 units, 720 / 375 = 1.92, capped at 1.3.
            return 1.3f;
        }

        return scale;
    }

}
