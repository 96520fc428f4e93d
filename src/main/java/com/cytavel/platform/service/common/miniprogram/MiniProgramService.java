package com.cytavel.platform.service.common.miniprogram;

import android.content.Context;

/**
 * Opens a messenger mini program for other modules, found through the router.
 */
public interface MiniProgramService {

    /**
     * @param originId the mini program's origin id
     * @param originPath the page path inside it, "" for its start page
     * @param miniProgramType 0 release, 1 test, 2 preview
     */
    void launchMiniProgram(Context context, String originId, String originPath, int miniProgramType);

    void addMiniProgramCallback(MiniProgramCallback callback);

    void removeMiniProgramCallback(MiniProgramCallback callback);
}
