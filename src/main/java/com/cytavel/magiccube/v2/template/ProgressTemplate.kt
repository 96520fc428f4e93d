package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.ProgressViewModel

/** A progress bar node: only the common layout, style and action values. */
class ProgressTemplate(model: ProgressViewModel) : BaseTemplate2(model)
