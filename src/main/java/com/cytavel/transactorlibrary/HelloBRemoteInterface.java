package com.cytavel.transactorlibrary;

import android.content.Context;
import android.os.Bundle;

/**
 * The user module's HelloB coins ("user.helloB"), reached through a RemoteTransactor: for the
 * given ride-card days and price, the coins the user gets ("helloBiCount").
 */
public interface HelloBRemoteInterface extends RemoteInterface {

    Bundle queryHelloBi(Context context, Bundle params);
}
