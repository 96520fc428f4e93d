/*
 * Copies a car OCR response into a flat object with vehicle-prefixed properties, and convert also
 * builds a combined model name.
 */
package com.cytavel.middle.securitycenter.horizontal.model

class OcrH5CarInfo {
  var vehicleModelName: String? = null
  var vehicleBrand: String? = null
  var vehicleSerial: String? = null
  var vehiclePlateNum: String? = null
  var vehicleColor: String? = null

  companion object {
    fun convert(ocrCarResponse: OcrCarResponse): OcrH5CarInfo {
      val ocrH5CarInfo = OcrH5CarInfo()
      ocrH5CarInfo.vehiclePlateNum = ocrCarResponse.num
      ocrH5CarInfo.vehicleSerial = ocrCarResponse.serial
      ocrH5CarInfo.vehicleBrand = ocrCarResponse.brand
      ocrH5CarInfo.vehicleColor = ocrCarResponse.color
      // Joins brand and serial with one space, so "A" and "B" give "A B".
      ocrH5CarInfo.vehicleModelName = ocrCarResponse.brand + " " + ocrCarResponse.serial
      return ocrH5CarInfo
    }
  }
}
