// Stand-in for com.mpaas.mriver.integration.view.content.IPullHeaderCreator of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.content;

import android.content.Context;
import android.view.ViewGroup;

public interface IPullHeaderCreator {
    IPullHeaderView createHeader(Context context, ViewGroup container);
}
