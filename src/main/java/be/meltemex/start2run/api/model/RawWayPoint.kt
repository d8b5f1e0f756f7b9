/*
 * Describes one recorded track point for Gson, binding each property to the JSON key in its
 * SerializedName annotation, such as lat, hor_acc or heartRate.
 */
package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

/**
 * Only time, pause flag, validation fields, provider and heart rate are nullable.
 */
data class RawWayPoint(
	@SerializedName("time")
	val time: String?,

	@SerializedName("lat")
	val latitude: Double,

	@SerializedName("lon")
	val longitude: Double,

	@SerializedName("alt")
	val altitude: Double,

	@SerializedName("speed")
	val speed: Float,

	@SerializedName("hor_acc")
	val horizontalAccuracy: Float,

	@SerializedName("ver_acc")
	val verticalAccuracy: Float,

	@SerializedName("heading")
	val bearing: Float,

	@SerializedName("paused")
	val paused: Boolean?,

	@SerializedName("validation")
	val locationStatus: String?,

	@SerializedName("validation_info")
	val locationStatusInfo: String?,

	@SerializedName("provider")
	val locationProvider: String?,

	@SerializedName("heartRate")
	val heartRate: Int?
)
