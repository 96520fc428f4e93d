package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.QRCodeModel

/** A QR code node: only the common layout, style and action values. */
class QRCodeTemplate(model: QRCodeModel) : BaseTemplate2(model)
