package com.cytavel.transactorlibrary.modulebridge.interfaces;

import android.os.Bundle;

/**
 * <p>Title: IRemoteTransactor</p>
 * <p>Description: 跨模块调用的结果</p>
 */
public interface IRemoteTransactor {

    /**
     * 跨模块调用的结果回调
     */
    interface IResponse {

        /**
         * @param bundle 结果数据
         */
        void OnResponse(Bundle bundle);
    }
}
