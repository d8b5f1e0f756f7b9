/*
 * Declares the Room schema: twelve entity tables, the schema version and the enum converters. It
 * also declares one abstract DAO accessor per table, and Room implements these in generated code.
 * DatabaseManager builds this database and reaches every table only through these accessors.
 */
package be.meltemex.start2run.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import be.meltemex.start2run.database.dao.RunSessionDao
import be.meltemex.start2run.database.dao.RunSessionEventDao
import be.meltemex.start2run.database.dao.RunSessionHeartRateDao
import be.meltemex.start2run.database.dao.RunSessionHeartRateZoneDao
import be.meltemex.start2run.database.dao.RunSessionMetaDao
import be.meltemex.start2run.database.dao.RunSessionRawWayPointDao
import be.meltemex.start2run.database.dao.RunSessionSegmentDao
import be.meltemex.start2run.database.dao.RunSessionWayPointDao
import be.meltemex.start2run.database.dao.SegmentDao
import be.meltemex.start2run.database.dao.SupportedBluetoothDeviceDao
import be.meltemex.start2run.database.dao.TrainingDao
import be.meltemex.start2run.database.dao.TreadmillHistoryDao
import be.meltemex.start2run.database.entities.RunSessionEntity
import be.meltemex.start2run.database.entities.RunSessionEventEntity
import be.meltemex.start2run.database.entities.RunSessionHeartRateEntity
import be.meltemex.start2run.database.entities.RunSessionHeartRateZoneEntity
import be.meltemex.start2run.database.entities.RunSessionMetaEntity
import be.meltemex.start2run.database.entities.RunSessionRawWayPointEntity
import be.meltemex.start2run.database.entities.RunSessionSegmentEntity
import be.meltemex.start2run.database.entities.RunSessionWayPointEntity
import be.meltemex.start2run.database.entities.SegmentEntity
import be.meltemex.start2run.database.entities.SupportedBluetoothDeviceEntity
import be.meltemex.start2run.database.entities.TrainingEntity
import be.meltemex.start2run.database.entities.TreadmillHistoryEntity

/**
 * Every entity listed here becomes a table. Adding, removing or altering one changes the schema,
 * so version must rise and a matching migration must be registered in DatabaseManager.init, or
 * opening an existing database fails.
 */
@Database(
	entities = [
		TrainingEntity::class,
		SegmentEntity::class,
		RunSessionEntity::class,
		RunSessionWayPointEntity::class,
		RunSessionRawWayPointEntity::class,
		RunSessionMetaEntity::class,
		RunSessionEventEntity::class,
		RunSessionSegmentEntity::class,
		RunSessionHeartRateEntity::class,
		RunSessionHeartRateZoneEntity::class,
		TreadmillHistoryEntity::class,
		SupportedBluetoothDeviceEntity::class
	],
	version = 10
)
/**
 * Registering Converters lets entities and queries use the four enums handled there, stored as
 * their databaseValue strings. Room rejects at compile time any field type it cannot map.
 */
@TypeConverters(Converters::class)
abstract class Start2RunDatabase : RoomDatabase() {
	/**
	 * Each accessor returns the Room-generated DAO for one of the entities above. DatabaseManager
	 * calls them on every use instead of keeping them.
	 */
	abstract fun trainingDao(): TrainingDao
	abstract fun segmentDao(): SegmentDao
	abstract fun runSessionDao(): RunSessionDao
	abstract fun runSessionWayPointDao(): RunSessionWayPointDao
	abstract fun runSessionRawWayPointDao(): RunSessionRawWayPointDao
	abstract fun runSessionMetaDao(): RunSessionMetaDao
	abstract fun runSessionEventDao(): RunSessionEventDao
	abstract fun runSessionSegmentDao(): RunSessionSegmentDao
	abstract fun runSessionHeartRateDao(): RunSessionHeartRateDao
	abstract fun runSessionHeartRateZoneDao(): RunSessionHeartRateZoneDao
	abstract fun treadmillHistoryDao(): TreadmillHistoryDao
	abstract fun supportedBluetoothDeviceDao(): SupportedBluetoothDeviceDao
}
