/*
 * Carries a finished run session as a Gson-serialized JSON body, pairing summary figures such as
 * distance, effective time, average speed and calories with trace URLs, training and coach links,
 * a starting point and heart-rate statistics.
 */
package be.meltemex.start2run.api.model

import be.meltemex.start2run.model.GeoLocation
import com.google.gson.annotations.SerializedName

/**
 * The completed field is an Int rather than a Boolean, and startingPoint serializes as a nested
 * GeoLocation object.
 */
data class RunSessionRequest(
	@SerializedName("distance")
	val distance: Float,

	@SerializedName("effective_time")
	val effectiveTime: Long,

	@SerializedName("average_speed")
	val averageSpeed: Float,

	@SerializedName("calories")
	val calories: Int,

	@SerializedName("completed")
	val completed: Int,

	@SerializedName("started_at")
	val startedAt: String?,

	@SerializedName("ended_at")
	val endedAt: String?,

	@SerializedName("trace")
	val traceUrl: String,

	@SerializedName("raw_trace")
	val rawTraceUrl: String?,

	@SerializedName("heartbeat_trace")
	val heartbeatTraceUrl: String?,

	// training
	@SerializedName("training_id")
	val trainingId: Int?,

	@SerializedName("metadata")
	val meta: String,

	@SerializedName("type")
	val type: String,

	@SerializedName("coach_id")
	val coachId: Int?,

	@SerializedName("starting_point")
	val startingPoint: GeoLocation?,

	@SerializedName("average_heartbeat")
	val averageHeartBeat: Int?,

	@SerializedName("max_heartbeat")
	val maxHeartBeat: Int?

)
