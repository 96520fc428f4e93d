package com.cytavel.platform.service.common.miniprogram;

/**
 * Told when a launched mini program returns to the app, with the message it sent back.
 */
public interface MiniProgramCallback {

    void onMiniProgramResult(String extMsg);
}
