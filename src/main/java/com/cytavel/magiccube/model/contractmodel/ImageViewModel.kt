/*
 * Describes an image view for ImageViewParser. Its src, fit and adjust are kept as raw strings,
 * and each is null until set.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.ImageViewParser

@TargetParser(targetClazz = ImageViewParser::class)
class ImageViewModel : BaseViewModel() {

  @StringProperty
  var src: String? = null

  @StringProperty
  var fit: String? = null

  @StringProperty
  var adjust: String? = null

}
