/*
 * Copies a vehicle licence OCR response into an object whose properties all carry a vehicleLicense
 * prefix. Every property stays null until convert fills it.
 */
package com.cytavel.middle.securitycenter.horizontal.model

class OcrH5VehicleInfo {
  var vehicleLicenseName: String? = null
  var vehicleLicensePlateNum: String? = null
  var vehicleLicenseVin: String? = null
  var vehicleLicenseRegisterDate: Long? = null
  var vehicleLicenseIssueDate: Long? = null
  var vehicleLicenseModel: String? = null
  var vehicleLicenseUseCharacter: String? = null
  var vehicleLicenseAddress: String? = null
  var vehicleLicenseVehicleType: String? = null
  var vehicleLicenseEngineNum: String? = null

  companion object {
    /**
     * Builds a new instance on each call and copies one response field into each property, leaving
     * values unchanged. owner is the only field whose name differs, and it maps to
     * vehicleLicenseName.
     */
    fun convert(ocrGetResponse: OcrVehicleLicenceResponse): OcrH5VehicleInfo {
      val ocrH5VehicleInfo = OcrH5VehicleInfo()
      ocrH5VehicleInfo.vehicleLicenseName = ocrGetResponse.owner
      ocrH5VehicleInfo.vehicleLicensePlateNum = ocrGetResponse.plateNum
      ocrH5VehicleInfo.vehicleLicenseVin = ocrGetResponse.vin
      // Both dates are assigned as Long values with no parsing or formatting, so callers get
      // whatever number the response held.
      ocrH5VehicleInfo.vehicleLicenseRegisterDate = ocrGetResponse.registerDate
      ocrH5VehicleInfo.vehicleLicenseIssueDate = ocrGetResponse.issueDate
      ocrH5VehicleInfo.vehicleLicenseModel = ocrGetResponse.model
      ocrH5VehicleInfo.vehicleLicenseUseCharacter = ocrGetResponse.useCharacter
      ocrH5VehicleInfo.vehicleLicenseAddress = ocrGetResponse.address
      ocrH5VehicleInfo.vehicleLicenseVehicleType = ocrGetResponse.vehicleType
      ocrH5VehicleInfo.vehicleLicenseEngineNum = ocrGetResponse.engineNum
      return ocrH5VehicleInfo
    }
  }
}
