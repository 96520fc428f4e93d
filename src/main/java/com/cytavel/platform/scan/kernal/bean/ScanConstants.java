/*
 * Collects the intent extra keys, broadcast action and default values shared by the scan launch
 * code. For example, ScanTask stores each task's scan id in an intent under KEY_SCAN_ID.
 */
package com.cytavel.platform.scan.kernal.bean;

/**
 * 与启动扫码页面相关的常量
 */

public class ScanConstants {

    public static final String KEY_OPENLOCK_MANUAL_TIP = "openlock_manual_tip";
    public static final String KEY_API_URL = "apiUrl";
    public static final String KEY_BIKE_NO = "bikeNo";
    public static final String KEY_IS_INSTANT_RESULT = "isInstantResult";

    public static final String KEY_CODE_TIPS_TEXT = "scan_code_tips_text";
    public static final String KEY_SHOW_INPUT_CODE_AND_LIGHT_BUTTON = "scan_show_inputcode_and_light_button";

    public static final String KEY_SHOW_BLUETOOTH_TIP = "scan_show_bluetooth_tip";

    /** 关闭扫码页面的广播action */
    public static final String ACTION_FINISH_SCAN = "broadcase_finish_scan_action";
    public static final String KEY_RESULT_DATA = "result.data";
    public static final String KEY_MANUAL_PATH = "manual.path";

    public static final int SCAN_TYPE_DEFAULT = 1;//默认扫码
    /**
     * ScanLauncher's shorter entry points pass -1 as the request code rather than this default.
     */
    public static final int REQUEST_CODE_SCAN = 0x1010;//默认请求码


    /**
     * 每次扫码请求的标识
     */
    public static final String KEY_SCAN_ID = "scan_id_k";

}
