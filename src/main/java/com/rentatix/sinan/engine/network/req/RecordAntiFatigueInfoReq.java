package com.rentatix.sinan.engine.network.req;

import com.cytavel.networking.http.core.BaseRequest2;

/**
 * Body of FatigueSurveyApi.recordAntiFatigueInfo. Nothing builds it yet, so it carries no
 * fields of its own and no ActionValue: the caller sets the action.
 */
public class RecordAntiFatigueInfoReq extends BaseRequest2 {
}
