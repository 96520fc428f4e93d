/*
 * Callback that receives the full current list of selected reasons each time the selection
 * changes.
 */
package com.rentatix.sinan.nps.engine;

import com.rentatix.sinan.nps.engine.network.model.ReasonInfo;

import java.util.List;

/**
 * 负责将选定的理由数组传出去的接口
 */
public interface OnReasonsChangedListener {
    void onReasonsChanged(List<ReasonInfo> reasonInfos);
}
