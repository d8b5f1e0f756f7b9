/*
 * Room type converters that store four enums as their database strings and read them back by
 * searching the entries in order. When no entry matches, each reader falls back to a fixed
 * default.
 */
package be.meltemex.start2run.database

import androidx.room.TypeConverter

import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.LimitType
import be.meltemex.start2run.model.RunSessionEventType
import be.meltemex.start2run.service.model.gps.LocationStatus

class Converters {

	@TypeConverter
	fun intensityLevelToString(intensityLevel: IntensityLevel) = intensityLevel.databaseValue

	/**
	 * An unknown stored string reads as JOGGING instead of failing the query; the readers below do
	 * the same with NONE, VALID and END.
	 */
	@TypeConverter
	fun stringToIntensityLevel(intensityLevelString: String) = IntensityLevel.values().find { it.databaseValue == intensityLevelString } ?: IntensityLevel.JOGGING

	@TypeConverter
	fun limitTypeToString(limitType: LimitType) = limitType.databaseValue

	@TypeConverter
	fun stringToLimitType(limitTypeString: String) = LimitType.values().find { it.databaseValue == limitTypeString } ?: LimitType.NONE

	@TypeConverter
	fun locationStatusToString(locationStatus: LocationStatus) = locationStatus.databaseValue

	/**
	 * Only this reader accepts a nullable column value; a null that equals no entry's
	 * databaseValue falls back to VALID.
	 */
	@TypeConverter
	fun stringToLocationStatus(value: String?) = LocationStatus.values().find { it.databaseValue == value } ?: LocationStatus.VALID

	@TypeConverter
	fun eventTypeToString(eventType: RunSessionEventType) = eventType.databaseValue

	@TypeConverter
	fun stringToEventType(value: String) = RunSessionEventType.values().find { it.databaseValue == value } ?: RunSessionEventType.END

}
