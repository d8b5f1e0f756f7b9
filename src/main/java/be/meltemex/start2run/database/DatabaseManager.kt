/*
 * Wraps the Room database in a process-wide instance and gives one method per stored record kind,
 * turning model objects into entities before passing them to the DAOs. init builds the database
 * with its migration chain and must run before getInstance, which throws otherwise. Run-session
 * child rows are keyed by the session's start time, runSessionStartedAt: way points, raw way
 * points, meta, events, heart rates, heart rate zones and segments. Except for saveTraining, each
 * instance method returns an RxJava type from a Room DAO, and its database work runs only when the
 * caller subscribes.
 */
package be.meltemex.start2run.database

import android.content.Context

import androidx.room.Room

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
import be.meltemex.start2run.database.migrations.Migrations
import be.meltemex.start2run.database.model.RunSessionWithWayPoints
import be.meltemex.start2run.model.HeartBeatZone
import be.meltemex.start2run.model.ITrainingCurrentUser
import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.RawWayPoint
import be.meltemex.start2run.model.RunSessionEventType
import be.meltemex.start2run.model.RunSessionSegment
import be.meltemex.start2run.model.TrainingPartialCurrentUser
import be.meltemex.start2run.model.TrainingSession
import be.meltemex.start2run.service.model.gps.WayPoint

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe

class DatabaseManager(private val database: Start2RunDatabase) {

	companion object {
		/**
		 * Only init sets this field and nothing clears it. It is not synchronized, so init has to
		 * finish before any getInstance call, as the exception message there states. A second init
		 * call replaces it with a newly built database.
		 */
		private var instance: DatabaseManager? = null

		fun init(context: Context) {
			// Room applies the registered migrations step by step, from the version on disk up to
			// the version declared on Start2RunDatabase (10). If a step is missing, Room throws
			// when the database is opened, because no destructive fallback is set. A schema change
			// therefore needs a new migration added here.
			val database = Room.databaseBuilder(context, Start2RunDatabase::class.java, "start2run")
				.addMigrations(Migrations.MIGRATION_1_2)
				.addMigrations(Migrations.MIGRATION_2_3)
				.addMigrations(Migrations.MIGRATION_3_4)
				.addMigrations(Migrations.MIGRATION_4_5)
				.addMigrations(Migrations.MIGRATION_5_6)
				.addMigrations(Migrations.MIGRATION_6_7)
				.addMigrations(Migrations.MIGRATION_7_8)
				.addMigrations(Migrations.MIGRATION_8_9)
				.addMigrations(Migrations.MIGRATION_9_10)
				.build()
			instance = DatabaseManager(database)
		}

		fun getInstance(): DatabaseManager {
			// Fails fast instead of returning null, so callers can use the result without null
			// checks.
			if (instance == null) {
				throw IllegalStateException("Init must be called from the application class before calling getInstance.")
			}
			return instance!!
		}
	}

	// ##################################################################################
	// START Training Entity

	fun getTraining(id: Int): Maybe<TrainingPartialCurrentUser> {
		// If the DAO's Maybe completes empty because no training has this id, map is skipped and
		// the result is empty too.
		return database.trainingDao().getTraining(id).map { TrainingPartialCurrentUser(it) }
	}

	/**
	 * Unlike the other methods, this one returns nothing, so its three DAO calls are made directly
	 * and in this order: delete by training.id, insert the training entity, then insert one
	 * SegmentEntity per segment, each tagged with that same id.
	 */
	fun saveTraining(training: ITrainingCurrentUser) {
		database.trainingDao().delete(training.id)
		database.trainingDao().insert(TrainingEntity(training))
		database.segmentDao().insert(training.segments.map { SegmentEntity(training.id, it) })
	}

	// END Training Entity
	// ##################################################################################

	// ##################################################################################
	// START RunSession Entity

	fun getRunSessions(): Flowable<List<RunSessionWithWayPoints>> {
		return database.runSessionDao().getRunSessions()
	}

	/**
	 * The session row is built from the TrainingSession. The child inserts below and
	 * deleteRunSession all refer to a session by its start time.
	 */
	fun insertRunSession(trainingSession: TrainingSession): Completable {
		return database.runSessionDao().insert(RunSessionEntity(trainingSession))
	}

	fun updateRunSession(trainingSession: TrainingSession): Completable {
		return database.runSessionDao().update(RunSessionEntity(trainingSession))
	}

	fun deleteRunSession(runSessionStartedAt: Long): Completable {
		return database.runSessionDao().delete(runSessionStartedAt)
	}

	fun deleteRunSessions(): Completable {
		return database.runSessionDao().deleteAll()
	}

	// END RunSession Entity
	// ##################################################################################

	// ##################################################################################
	// START RunSessionWayPoint Entity

	fun insertWayPoint(runSessionStartedAt: Long, wayPoint: WayPoint): Completable {
		return database.runSessionWayPointDao().insert(RunSessionWayPointEntity(runSessionStartedAt, wayPoint))
	}

	// END RunSessionWayPoint Entity
	// ##################################################################################

	// ##################################################################################
	// START RunSessionMeta Entity

	fun insertRunSessionMeta(runSessionStartedAt: Long, meta: Map<String, String>): Completable {
		// Each map entry becomes its own row holding the session's start time, the key and the
		// value. An empty map produces an empty insert list.
		return database.runSessionMetaDao().insert(meta.entries.map { RunSessionMetaEntity(runSessionStartedAt, it.key, it.value) })
	}

	/**
	 * andThen subscribes to the insert only after the delete completes, so the stored meta ends up
	 * equal to the given map. An empty map just clears the session's meta, and a failed delete
	 * stops the insert from running.
	 */
	fun updateRunSessionMeta(runSessionStartedAt: Long, meta: Map<String, String>): Completable {
		return database.runSessionMetaDao().delete(runSessionStartedAt)
			.andThen(database.runSessionMetaDao().insert(meta.entries.map { RunSessionMetaEntity(runSessionStartedAt, it.key, it.value) }))
	}

	// END RunSessionMeta Entity
	// ##################################################################################

	// ##################################################################################
	// START RunSessionRawWayPoint Entity

	fun insertRawWayPoint(runSessionStartedAt: Long, rawWayPoint: RawWayPoint): Completable {
		return database.runSessionRawWayPointDao().insert(RunSessionRawWayPointEntity(runSessionStartedAt, rawWayPoint))
	}

	// END RunSessionRawWayPoint Entity
	// ##################################################################################

	// ##################################################################################
	// START RunSessionEvent Entity

	fun insertRunSessionEvent(runSessionStartedAt: Long, eventType: RunSessionEventType, time: Long): Completable {
		return database.runSessionEventDao().insert(RunSessionEventEntity(runSessionStartedAt, eventType, time))
	}

	// END RunSessionEvent Entity
	// ##################################################################################

	// ##################################################################################
	// START RunSessionHeartRate Entity

	fun insertRunSessionHeartRate(runSessionStartedAt: Long, heartRate: Int, distance: Double, time: Long): Completable {
		return database.runSessionHeartRateDao().insert(RunSessionHeartRateEntity(runSessionStartedAt, heartRate, distance, time))
	}

	// END RunSessionHeartRate Entity
	// ##################################################################################

	// ##################################################################################
	// START RunSessionHeartRateZone Entity

	fun insertRunSessionHeartRateZones(runSessionStartedAt: Long, heartRateZones: List<Pair<IntensityLevel, HeartBeatZone>>): Completable {
		// Each pair becomes one row holding the intensity level and the zone's bounds. For
		// example, (JOGGING, a zone with min 120 and max 140) becomes a row with JOGGING, 120 and
		// 140.
		return database.runSessionHeartRateZoneDao().insert(heartRateZones.map {
			RunSessionHeartRateZoneEntity(runSessionStartedAt, it.first, it.second.min, it.second.max)
		})
	}

	// END RunSessionHeartRateZone Entity
	// ##################################################################################

	// ##################################################################################
	// START RunSessionSegment Entity

	fun insertRunSessionSegments(runSessionStartedAt: Long, segments: List<RunSessionSegment>): Completable {
		return database.runSessionSegmentDao().insert(segments.map {
			RunSessionSegmentEntity(it.segmentId, runSessionStartedAt, it.time, it.distance, it.intensityLevel)
		})
	}

	/**
	 * The entity is built exactly as insertRunSessionSegments builds it. Room's update matches the
	 * row by the entity's primary key and replaces its stored fields.
	 */
	fun updateRunSessionSegment(runSessionStartedAt: Long, runSessionSegment: RunSessionSegment): Completable {
		return database.runSessionSegmentDao().update(
			RunSessionSegmentEntity(
				runSessionSegment.segmentId,
				runSessionStartedAt,
				runSessionSegment.time,
				runSessionSegment.distance,
				runSessionSegment.intensityLevel
			)
		)
	}

	// END RunSessionSegment Entity
	// ##################################################################################

	// ##################################################################################
	// START TreadmillHistory Entity

	fun getTreadmillHistory(): Flowable<List<TreadmillHistoryEntity>> {
		return database.treadmillHistoryDao().getTreadmillHistory()
	}

	/**
	 * This method only builds the entity from the address and time. Whether an existing row for
	 * the same address is replaced depends on the DAO insert's conflict strategy.
	 */
	fun insertOrUpdateTreadmillHistory(deviceAddress: String, time: Long): Completable {
		return database.treadmillHistoryDao().insert(TreadmillHistoryEntity(deviceAddress, time))
	}

	// END TreadmillHistory Entity
	// ##################################################################################

	// ##################################################################################
	// START SupportedBluetoothDevice Entity

	fun getSupportedBluetoothDevices(): Flowable<List<SupportedBluetoothDeviceEntity>> {
		return database.supportedBluetoothDeviceDao().getDevices()
	}

	/**
	 * Replaces the whole stored device list: deleteAll completes first, then the new ids are
	 * inserted. An empty list leaves the table empty.
	 */
	fun insertSupportedBluetoothDevices(deviceIds: List<Long>): Completable {
		return database.supportedBluetoothDeviceDao().deleteAll()
			.andThen(database.supportedBluetoothDeviceDao().insert(deviceIds.map { SupportedBluetoothDeviceEntity(it) }))
	}

	// END SupportedBluetoothDevice Entity
	// ##################################################################################

}
