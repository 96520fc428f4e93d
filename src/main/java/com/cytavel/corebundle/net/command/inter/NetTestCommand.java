/*
 * Command type for the connectivity check, with a callback invoked once the network is connected.
 */
package com.cytavel.corebundle.net.command.inter;

import android.content.Context;

/**
 * 网络监测无网络测试命令
 */

public interface NetTestCommand extends Command {

    interface TestNetCallback {

        /**
         * 网络已连接时回调
         */
        void textNetCallback(Context context);
    }

}
