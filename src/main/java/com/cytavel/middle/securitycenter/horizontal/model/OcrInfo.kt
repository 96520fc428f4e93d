/*
 * Copies a driver licence OCR response into an object with driverLicense-prefixed properties for
 * name, number, sex, address, vehicle type and three dates.
 */
package com.cytavel.middle.securitycenter.horizontal.model

class OcrInfo {
  /**
   * The text fields default to an empty string and the dates to null, but convert overwrites all
   * eight properties, so a null in the response replaces these defaults.
   */
  var driverLicenseName: String? = ""
  var driverLicenseNumber: String? = ""
  var driverLicenseVehicleType: String? = ""
  var driverLicenseSex: String? = ""
  var driverLicenseAddress: String? = ""
  var driverLicenseFirstIssueDate: Long? = null // 首次领证日期
  var driverLicenseStartDate: Long? = null // 合法初始日期
  var driverLicenseEndDate: Long? = null // 合法结束日期

  companion object {
    fun convert(ocrGetResponse: OcrGetResponse): OcrInfo {
      val ocrInfo = OcrInfo()
      ocrInfo.driverLicenseName = ocrGetResponse.name
      ocrInfo.driverLicenseNumber = ocrGetResponse.number
      ocrInfo.driverLicenseSex = ocrGetResponse.sex
      ocrInfo.driverLicenseAddress = ocrGetResponse.address
      ocrInfo.driverLicenseVehicleType = ocrGetResponse.vehicleType
      // The response's issueDate fills the first-issue field, and validStartDate and validEndDate
      // fill the validity range.
      ocrInfo.driverLicenseFirstIssueDate = ocrGetResponse.issueDate
      ocrInfo.driverLicenseStartDate = ocrGetResponse.validStartDate
      ocrInfo.driverLicenseEndDate = ocrGetResponse.validEndDate
      return ocrInfo
    }
  }
}
