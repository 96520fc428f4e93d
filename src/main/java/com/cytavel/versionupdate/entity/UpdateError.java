package com.cytavel.versionupdate.entity;

import android.content.Context;
import android.util.SparseArray;

import com.hello.rover.R;

/**
 * 更新失败: a code, the text for that code, and the details of what went wrong.
 * 2000: check failed; 2002: no network; 2003: no new version;
 * 3000: the update dialog failed; 4000: download failed.
 */
public class UpdateError extends Throwable {

    public static final int CHECK_FAILED = 2000;
    public static final int NO_NETWORK = 2002;
    public static final int NO_NEW_VERSION = 2003;
    public static final int PROMPT_UI_ERROR = 3000;
    public static final int DOWNLOAD_FAILED = 4000;

    private static final SparseArray<String> sMessages = new SparseArray<>();

    private final int code;
    private final String detailMsg;
    private UpdateInfo updateInfo;

    public UpdateError(int code) {
        this(code, null);
    }

    public UpdateError(int code, String detailMsg) {
        super(sMessages.get(code, "code " + code));
        this.code = code;
        this.detailMsg = detailMsg;
    }

    /**
     * Loads the texts of the codes; called once when the updater is set up.
     */
    public static void init(Context context) {
        sMessages.put(CHECK_FAILED, context.getString(R.string.app_update_error_check_failed));
        sMessages.put(NO_NETWORK, context.getString(R.string.app_update_error_no_network));
        sMessages.put(NO_NEW_VERSION, context.getString(R.string.app_update_error_no_new_version));
        sMessages.put(PROMPT_UI_ERROR, context.getString(R.string.app_update_error_prompt_ui));
        sMessages.put(DOWNLOAD_FAILED, context.getString(R.string.app_update_error_download_failed));
    }

    public int getCode() {
        return code;
    }

    public String getDetailMsg() {
        return "Code:" + code + ", msg:" + getMessage() + (detailMsg == null ? "" : ", detail:" + detailMsg);
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public UpdateError setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
        return this;
    }

    @Override
    public String toString() {
        return getDetailMsg();
    }
}
