package com.cytavel.versionupdate.listener;

import com.cytavel.versionupdate.entity.UpdateError;

/**
 * 更新失败回调.
 */
public interface OnUpdateFailureListener {
    void onFailure(UpdateError updateError);
}
