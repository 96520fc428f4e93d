/*
 * Runs fillTemplate on the fit, width, height and src values of every preload view model. Each
 * value gets its own runSafely call, in that order.
 */
package com.cytavel.magiccube.v2.preload.v2

import com.cytavel.magiccube.model.contractmodel.WKPreloadVM
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.template.TemplateBase

class WKTemplatePreloader : TemplateBase() {
    fun preloadAll(preload: List<WKPreloadVM>) {
        preload.forEach {
            runSafely { fillTemplate(it.fit) };
            runSafely { fillTemplate(it.width) };
            runSafely { fillTemplate(it.height) };
            runSafely { fillTemplate(it.src) };
        }
    }
}
