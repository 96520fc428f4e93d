package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.SafeBottomModel

/** A bottom-inset spacer node: only the common layout, style and action values. */
class SafeBottomTemplate(model: SafeBottomModel) : BaseTemplate2(model)
