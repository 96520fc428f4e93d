/*
 * Optional hooks for the update check; both default to doing nothing, and interceptUpdate
 * returning true stops the prompt.
 */
package com.cytavel.userbundle.business.versionupdate;

import com.cytavel.versionupdate.entity.UpdateError;

abstract public class VersionUpdateCallback {

    /**
     * 更新失败时触发
     */
    public void onUpdateFailure(UpdateError updateError) {

    }

    /**
     * 更新开始时触发
     *
     * @return true 终止流程，false 继续流程
     */
    public boolean interceptUpdate(int appMinSdkVersion) {
        return false;
    }
}
