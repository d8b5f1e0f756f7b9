/*
 * Heart rate update body with rest and max heartbeat and heartbeat zones, all nullable.
 */
package be.meltemex.start2run.api.model

import be.meltemex.start2run.model.HeartbeatZones
import com.google.gson.annotations.SerializedName

class UpdateHeartRateBpmRequest(
    @SerializedName("rest_heartbeat") val heartRateMin: Int?,
    @SerializedName("max_heartbeat") val heartRateMax: Int?,
    @SerializedName("heartbeat_zones") val heartbeatZones: HeartbeatZones?,
)
