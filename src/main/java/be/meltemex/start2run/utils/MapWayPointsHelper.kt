package be.meltemex.start2run.utils

import be.meltemex.start2run.model.HeartRateTraceData
import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.RunSessionWayPoint
import be.meltemex.start2run.utils.location.LatLng

object MapWayPointsHelper {
    /**
     * Returns a list of Coordinate Lists, each with a specific color, to be used when
     * drawing the GPS path of a running session
     */
    fun getCoordinateColors(
        heartRateTraceData: HeartRateTraceData?,
        runSessionWayPoints: List<RunSessionWayPoint>
    ): List<Pair<List<LatLng>, Int>> {
        val activeTimes = heartRateTraceData?.activeTimes
        // Zones are only used when there are active times; otherwise the list stays empty and
        // every point falls back to the jogging color.
        val heartbeatZones = heartRateTraceData?.heartbeatZones?.takeIf { !activeTimes.isNullOrEmpty() }
            ?.mapIntensityLevelsToHeartbeatZones()
            ?: emptyList()

        val latLngColorPairs = runSessionWayPoints.map { wayPoint ->
            val intensityZone = heartbeatZones.find {
                val heartRate = wayPoint.stats.heartRate
                // Zone bounds are inclusive at both ends, and a missing heart rate never matches.
                // With overlapping zones, the first zone in the list wins.
                heartRate != null && heartRate in it.minHeartBeat..it.maxHeartBeat
            }
            val intensityLevel = intensityZone?.intensityLevel
            val colorRes = when {
                intensityZone == null || intensityLevel == null -> {
                    if (activeTimes.isNullOrEmpty()) {
                        IntensityLevel.JOGGING.colorRes
                    } else {
                        // If no matching zone is found based on heart rate, we use the closest zone
                        val minZone = heartbeatZones.minByOrNull { it.minHeartBeat }
                        val maxZone = heartbeatZones.maxByOrNull { it.maxHeartBeat }
                        (when { // if below or over max values, assign colors accordingly on the map
                            // Elvis binds tighter than comparison, so this compares (heartRate ?:
                            // 0) with (minHeartBeat ?: 0). A missing heart rate counts as 0 and
                            // gets the lowest zone's color.
                            wayPoint.stats.heartRate ?: 0 <= minZone?.minHeartBeat ?: 0 -> minZone?.intensityLevel
                            // A rate that matched no zone and is at or above the top zone's lower
                            // bound gets the top zone's color.
                            wayPoint.stats.heartRate ?: 0 >= maxZone?.minHeartBeat ?: 0 -> maxZone?.intensityLevel
                            // if not, we use the default colors
                            else -> null
                        }?.colorRes) ?: IntensityLevel.JOGGING.colorRes
                    }
                }

                else -> {
                    if (activeTimes.isNullOrEmpty()) {
                        IntensityLevel.JOGGING.colorRes
                    } else {
                        intensityLevel.colorRes
                    }
                }
            }
            Pair(LatLng(wayPoint.latitude, wayPoint.longitude), colorRes)
        }

        // Group consecutive LatLng coordinates with the same color
        val runSessionPolylines = mutableListOf<Pair<MutableList<LatLng>, Int>>()
        latLngColorPairs.forEach { (latLng, color) ->
            val lastPolyline = runSessionPolylines.lastOrNull()
            // The point also closes the previous polyline, so adjacent segments share an endpoint
            // and leave no gap. For colors A, A, B this gives [p1, p2, p3] in A and [p3] in B.
            lastPolyline?.first?.add(latLng)
            if (lastPolyline == null || lastPolyline.second != color) {
                runSessionPolylines.add(Pair(mutableListOf(latLng), color))
            }
        }
        // Empty input gives an empty list. Every polyline has at least one point.
        return runSessionPolylines
    }
}
