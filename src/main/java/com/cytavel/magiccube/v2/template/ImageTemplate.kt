package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.ImageViewModel

/** An image node: the url, fit and adjust flag take template values. */
class ImageTemplate(private val image: ImageViewModel) : BaseTemplate2(image) {

    override fun bindAll() {
        super.bindAll()
        fillTemplate(image.src)
        fillTemplate(image.fit)
        fillTemplate(image.adjust)
    }
}
