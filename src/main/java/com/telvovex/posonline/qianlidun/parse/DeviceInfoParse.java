/*
 * Fills a DeviceDetails from a JSON object that describes a terminal and holds a nested "Car"
 * object. Input that is null, one character or shorter, or lacks the text "BrandCode" returns an
 * empty DeviceDetails without parsing. Each field is copied only when its value is not the text
 * "null", and some time values get their "T" replaced by a space. Fields are read in a fixed order
 * and any exception stops the rest, so a missing key leaves every later field unset while earlier
 * ones stay filled.
 */
package com.telvovex.posonline.qianlidun.parse;

import com.telvovex.posonline.qianlidun.entity.DeviceDetails;

import org.json.JSONObject;

public class DeviceInfoParse {

	public static DeviceDetails parseDeviceInfo(String details) {
		DeviceDetails data = new DeviceDetails();
		if (details == null) {
			return data;
		}
		// The length and "BrandCode" text checks decide whether to parse at all; a string that
		// fails them returns the blank details untouched.
		if (details.length() > 1) {
			if (details.contains("BrandCode")) {
				try {
					JSONObject jsonObject = new JSONObject(details);
					// getJSONObject throws if "Car" is missing or not an object, so then no field
					// at all gets set.
					JSONObject jsonObjectCar = jsonObject.getJSONObject("Car");
					// org.json getString throws on a missing key and turns a JSON null into the
					// text "null", so the comparison with "null" is what keeps null values out of
					// the details.
					if (jsonObjectCar.getString("BrandCode") != null) {
						if (!jsonObjectCar.getString("BrandCode").equals("null")) {
							data.setBarndCarVersion(jsonObjectCar
									.getString("BrandCode"));
						}
					}
					if (jsonObject.getString("TerTypeCode") != null) {
						if (!jsonObject.getString("TerTypeCode")
								.equals("null")) {
							data.setTerTypeId(jsonObject
									.getString("TerTypeCode"));
						}
					}

					if (jsonObject.getString("IMEI") != null) {
						if (!jsonObject.getString("IMEI").equals("null")) {
							data.setImeiNo(jsonObject.getString("IMEI"));
						}
					}

					if (jsonObject.getString("Mobile") != null) {
						if (!jsonObject.getString("Mobile").equals("null")) {
							data.setSimNo(jsonObject.getString("Mobile"));
						}
					}

					if (jsonObject.getString("MainMobile") != null) {
						if (!jsonObject.getString("MainMobile").equals("null")) {
							data.setGuardianNo(jsonObject
									.getString("MainMobile"));
						}
					}

					if (jsonObject.getString("InNetTime") != null) {
						if (!jsonObject.getString("InNetTime").equals("null")) {
							// The "T" becomes a space and the result is cut to its first 19
							// characters, the length of a date, a space and an hh:mm:ss time,
							// which drops any fractional seconds or zone suffix. A value shorter
							// than 19 characters makes substring throw, and the catch below ends
							// the parse there.
							String time = jsonObject
									.getString("InNetTime")
									.replace("T", " ")
									.substring(0, 19);
							data.setRegDt(time);
						}
					}
					if (jsonObject.getString("ExpireTime") != null) {
						if (!jsonObject.getString("ExpireTime").equals("null")) {
							String time = jsonObject
									.getString("ExpireTime")
									.replace("T", " ")
									.substring(0, 19);
							data.setExpirationDt(time);
						}
					}

					if (jsonObject.getString("IsOpenLogin") != null) {
						if (!jsonObject.getString("IsOpenLogin").equals("null")) {

							data.setIsOpenImei(jsonObject
									.getString("IsOpenLogin"));
						}
					}

					if (jsonObject.getString("ETag_24") != null) {
						if (!jsonObject.getString("ETag_24").equals("null")) {
							data.setTag_24(jsonObject.getString("ETag_24"));
						}
					}
					if (jsonObject.getString("ETag_1365") != null) {
						if (!jsonObject.getString("ETag_1365").equals("null")) {
							data.setTag1356(jsonObject.getString("ETag_1365"));
						}
					}

					if (jsonObjectCar.getString("Contact") != null) {
						if (!jsonObjectCar.getString("Contact").equals("null")) {
							data.setContactName(jsonObjectCar
									.getString("Contact"));
						}
					}
					if (jsonObjectCar.getString("Tel") != null) {
						if (!jsonObjectCar.getString("Tel").equals("null")) {
							data.setContactTel(jsonObjectCar.getString("Tel"));
						}
					}
					if (jsonObjectCar.getString("Model") != null) {
						if (!jsonObjectCar.getString("Model").equals("null")) {
							data.setCarTypeName(jsonObjectCar
									.getString("Model"));
						}
					}
					String id = null;
					if (id != null) {
						if (id.length() > 0) {
							int carSeriesId = Integer.parseInt(id);
							data.setId(carSeriesId);
						}
					}

					if (jsonObjectCar.getString("BrandCode") != null) {
						if (!jsonObjectCar.getString("BrandCode")
								.equals("null")) {
							jsonObjectCar.getString("BrandCode");
						}
					}

					if (jsonObjectCar.getString("PlateNo") != null) {
						if (!jsonObjectCar.getString("PlateNo").equals("null")) {
							data.setCarNum(jsonObjectCar.getString("PlateNo"));
						}
					}

					if (jsonObjectCar.getString("Color") != null) {
						if (!jsonObjectCar.getString("Color").equals("null")) {
							data.setCarColor(jsonObjectCar.getString("Color"));
						}
					}

					// Besides "null", the one fixed timestamp text compared below also counts as
					// no value, leaving the setup time unset.
					if (jsonObjectCar.getString("SetupTime") != null) {
						if (!jsonObjectCar.getString("SetupTime")
								.equals("null")
								&& !jsonObjectCar.getString("SetupTime")
										.equals("1900/1/1 0:00:00")) {
							// Unlike InNetTime and ExpireTime, this value is not cut to 19
							// characters; only the "T" is replaced.
							data.setSetupTime(jsonObjectCar
									.getString("SetupTime").replace("T", " "));
						}
					}

					if (jsonObjectCar.getString("VIN") != null) {
						if (!jsonObjectCar.getString("VIN").equals("null")) {
							data.setCarVin(jsonObjectCar.getString("VIN"));
						}
					}

					if (jsonObjectCar.getString("Displacement") != null) {
						if (!jsonObjectCar.getString("Displacement").equals(
								"null")) {
							data.setCarDisplacement(jsonObjectCar
									.getString("Displacement"));
						}
					}

					if (jsonObjectCar.getString("CreateTime") != null) {
						if (!jsonObjectCar.getString("CreateTime").equals(
								"null")) {
							// CreateTime and UpdateTime likewise keep their full length after the
							// "T" is replaced.
							String createT = jsonObjectCar
									.getString("CreateTime").replace("T", " ");
							data.setCreateTime(createT);
						}
					}

					if (jsonObjectCar.getString("UpdateTime") != null) {
						if (!jsonObjectCar.getString("UpdateTime").equals(
								"null")) {
							String updateT = jsonObjectCar
									.getString("UpdateTime").replace("T", " ");
							data.setUpdateTime(updateT);
						}
					}
					if (jsonObject.getString("TerName") != null) {
						if (!jsonObject.getString("TerName").equals("null")) {
							data.setTerName(jsonObject.getString("TerName"));
						}
					}
					if (jsonObjectCar.getString("RegCertNumber") != null) {
						if (!jsonObjectCar.getString("RegCertNumber").equals(
								"null")) {
							data.setRegCertificateNumber(jsonObjectCar
									.getString("RegCertNumber"));
						}
					}
					if (jsonObjectCar.getString("EngineNumber") != null) {
						if (!jsonObjectCar.getString("EngineNumber").equals(
								"null")) {
							data.setEngineNumber(jsonObjectCar
									.getString("EngineNumber"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Returned in every case: blank, partly filled after an error, or complete.
		return data;
	}

}
