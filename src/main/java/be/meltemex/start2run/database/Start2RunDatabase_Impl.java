package be.meltemex.start2run.database;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import be.meltemex.start2run.database.dao.RunSessionDao;
import be.meltemex.start2run.database.dao.RunSessionDao_Impl;
import be.meltemex.start2run.database.dao.RunSessionEventDao;
import be.meltemex.start2run.database.dao.RunSessionEventDao_Impl;
import be.meltemex.start2run.database.dao.RunSessionHeartRateDao;
import be.meltemex.start2run.database.dao.RunSessionHeartRateDao_Impl;
import be.meltemex.start2run.database.dao.RunSessionHeartRateZoneDao;
import be.meltemex.start2run.database.dao.RunSessionHeartRateZoneDao_Impl;
import be.meltemex.start2run.database.dao.RunSessionMetaDao;
import be.meltemex.start2run.database.dao.RunSessionMetaDao_Impl;
import be.meltemex.start2run.database.dao.RunSessionRawWayPointDao;
import be.meltemex.start2run.database.dao.RunSessionRawWayPointDao_Impl;
import be.meltemex.start2run.database.dao.RunSessionSegmentDao;
import be.meltemex.start2run.database.dao.RunSessionSegmentDao_Impl;
import be.meltemex.start2run.database.dao.RunSessionWayPointDao;
import be.meltemex.start2run.database.dao.RunSessionWayPointDao_Impl;
import be.meltemex.start2run.database.dao.SegmentDao;
import be.meltemex.start2run.database.dao.SegmentDao_Impl;
import be.meltemex.start2run.database.dao.SupportedBluetoothDeviceDao;
import be.meltemex.start2run.database.dao.SupportedBluetoothDeviceDao_Impl;
import be.meltemex.start2run.database.dao.TrainingDao;
import be.meltemex.start2run.database.dao.TrainingDao_Impl;
import be.meltemex.start2run.database.dao.TreadmillHistoryDao;
import be.meltemex.start2run.database.dao.TreadmillHistoryDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fills in the hooks RoomDatabase calls while building and using the database: the open helper,
 * the invalidation tracker, table clearing, the converter and migration lists, and the abstract
 * DAO getters declared by Start2RunDatabase.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class Start2RunDatabase_Impl extends Start2RunDatabase {
  // Cached DAO instances, one per getter below, each null until its getter first runs. They are
  // volatile because the getters read them without holding the lock. Volatile guarantees that a
  // thread seeing a non-null reference also sees the writes made by the DAO's constructor.
  private volatile TrainingDao _trainingDao;

  private volatile SegmentDao _segmentDao;

  private volatile RunSessionDao _runSessionDao;

  private volatile RunSessionWayPointDao _runSessionWayPointDao;

  private volatile RunSessionMetaDao _runSessionMetaDao;

  private volatile RunSessionRawWayPointDao _runSessionRawWayPointDao;

  private volatile TreadmillHistoryDao _treadmillHistoryDao;

  private volatile SupportedBluetoothDeviceDao _supportedBluetoothDeviceDao;

  private volatile RunSessionEventDao _runSessionEventDao;

  private volatile RunSessionHeartRateDao _runSessionHeartRateDao;

  private volatile RunSessionHeartRateZoneDao _runSessionHeartRateZoneDao;

  private volatile RunSessionSegmentDao _runSessionSegmentDao;

  // Room calls this once while building the database. It wraps the schema delegate and two hash
  // strings in a RoomOpenHelper, which becomes the SQLite callback, then asks the configured
  // factory for the helper that opens the file. The first hash is the identity hash, the same
  // string createAllTables writes into room_master_table. The second is a further value Room also
  // accepts when it checks the stored hash. Nothing touches the disk here; the delegate methods
  // run when a connection is first requested.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 10 is the schema version the file is opened at. If the file on disk has a lower version,
    // RoomOpenHelper runs the migrations held in the configuration. When none cover the gap and
    // destructive fallback is allowed, it calls dropAllTables and then createAllTables instead,
    // and all rows are lost.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      // Runs when the file is new or has just been wiped by dropAllTables. Every statement uses IF
      // NOT EXISTS, so a table already present does not abort creation. Such a table keeps its old
      // layout, and onValidateSchema then catches any difference.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names are back-quoted because limit is an SQL keyword and would not parse bare.
        // Here limit is nullable, while segments.limit is NOT NULL; the validation maps below must
        // mirror that difference.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trainings` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `period` INTEGER NOT NULL, `limitType` TEXT NOT NULL, `limit` INTEGER, `segmentsLimitType` TEXT NOT NULL, `segmentsLimit` INTEGER NOT NULL, `number` INTEGER NOT NULL, `audioIntroUrl` TEXT, PRIMARY KEY(`id`))");
        // Each segment belongs to one training through trainingId. ON DELETE CASCADE makes
        // deleting a training delete its segments, but only on connections where onOpen has
        // switched foreign keys on, since SQLite leaves them off by default.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `segments` (`id` INTEGER NOT NULL, `type` TEXT NOT NULL, `limitType` TEXT NOT NULL, `limit` INTEGER NOT NULL, `intensityLevel` TEXT NOT NULL, `weight` INTEGER NOT NULL, `trainingId` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`trainingId`) REFERENCES `trainings`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // started_at is the only primary-key column, so two sessions starting at the same instant
        // cannot both be stored; it is also the value every per-session table points at.
        // trainingId is nullable and carries no foreign key, so a session can exist without a
        // training and is unaffected when a training is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `run_sessions` (`trainingId` INTEGER, `distance` REAL NOT NULL, `effective_time` INTEGER NOT NULL, `average_speed` REAL NOT NULL, `average_heart_rate` REAL, `max_heart_rate` INTEGER, `calories` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `started_at` INTEGER NOT NULL, `ended_at` INTEGER NOT NULL, `trace` TEXT, `type` TEXT NOT NULL, `coach_id` INTEGER, PRIMARY KEY(`started_at`))");
        // Way points are keyed by time alone, not by session plus time, so a time value must be
        // unique across all sessions, not just within one. Deleting the session row cascades to
        // its way points.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `run_session_way_points` (`run_session_started_at` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `alt` REAL NOT NULL, `time` INTEGER NOT NULL, `speed` REAL NOT NULL, `kcal` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `timePassed` INTEGER NOT NULL, `paused` INTEGER NOT NULL, `heart_rate` INTEGER, PRIMARY KEY(`time`), FOREIGN KEY(`run_session_started_at`) REFERENCES `run_sessions`(`started_at`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The composite key (run_session_started_at, name) allows one value per name per session.
        // Storing the same name twice for one session conflicts rather than adding a second row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `run_session_meta` (`run_session_started_at` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`run_session_started_at`, `name`), FOREIGN KEY(`run_session_started_at`) REFERENCES `run_sessions`(`started_at`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // As with the way-point table, the primary key is time alone and is shared across
        // sessions; the session link is only a cascading foreign key. The three location_* columns
        // and heart_rate are the only nullable ones.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `run_session_raw_way_points` (`run_session_started_at` INTEGER NOT NULL, `time` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `alt` REAL NOT NULL, `speed` REAL NOT NULL, `horizontalAccuracy` REAL NOT NULL, `verticalAccuracy` REAL NOT NULL, `bearing` REAL NOT NULL, `paused` INTEGER NOT NULL, `location_status` TEXT, `location_status_info` TEXT, `location_provider` TEXT, `heart_rate` INTEGER, PRIMARY KEY(`time`), FOREIGN KEY(`run_session_started_at`) REFERENCES `run_sessions`(`started_at`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // One row per device address, which is the TEXT primary key. There is no foreign key, so
        // these rows are independent of sessions.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `treadmill_history` (`device_address` TEXT NOT NULL, `last_connection_time` INTEGER NOT NULL, PRIMARY KEY(`device_address`))");
        // A single-column table, so it behaves as a set of integer ids: each id can appear at most
        // once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `supported_bluetooth_devices` (`device_id` INTEGER NOT NULL, PRIMARY KEY(`device_id`))");
        // Events are keyed by session and time together. Two events in the same session with the
        // same time value conflict, while equal times in different sessions do not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `run_session_event` (`run_session_started_at` INTEGER NOT NULL, `event_type` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`run_session_started_at`, `time`), FOREIGN KEY(`run_session_started_at`) REFERENCES `run_sessions`(`started_at`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Samples use the same session-plus-time key as events: at most one heart-rate row per
        // time value per session.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `run_session_heart_rate` (`run_session_started_at` INTEGER NOT NULL, `heart_rate` INTEGER NOT NULL, `distance` REAL NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`run_session_started_at`, `time`), FOREIGN KEY(`run_session_started_at`) REFERENCES `run_sessions`(`started_at`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The composite key allows each session at most one min/max pair per intensity_level.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `run_session_heart_rate_zone` (`run_session_started_at` INTEGER NOT NULL, `intensity_level` TEXT NOT NULL, `min` INTEGER NOT NULL, `max` INTEGER NOT NULL, PRIMARY KEY(`run_session_started_at`, `intensity_level`), FOREIGN KEY(`run_session_started_at`) REFERENCES `run_sessions`(`started_at`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The key lists run_session_started_at first even though segment_id is the first column,
        // and onValidateSchema records this as key positions 1 and 2. segment_id has no foreign
        // key to segments, so the cascade from segments does not reach these rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `run_session_segment` (`segment_id` INTEGER NOT NULL, `run_session_started_at` INTEGER NOT NULL, `time` INTEGER NOT NULL, `distance` REAL NOT NULL, `intensity_level` TEXT NOT NULL, PRIMARY KEY(`run_session_started_at`, `segment_id`), FOREIGN KEY(`run_session_started_at`) REFERENCES `run_sessions`(`started_at`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // room_master_table is outside the entity list: dropAllTables does not drop it and
        // clearAllTables does not clear it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id makes INSERT OR REPLACE overwrite the single row rather than add another.
        // On later opens Room reads this hash back and refuses to open the file if it differs from
        // the expected one. This catches a changed schema whose version number was not raised.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4419e49b8bbf1bdccf1b7bf2a294907c')");
      }

      // Used for destructive fallback. It drops all twelve entity tables, then notifies every
      // registered callback through onDestructiveMigration; createAllTables rebuilds the schema
      // afterwards. IF EXISTS keeps an already missing table from stopping the remaining drops.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `trainings`");
        _db.execSQL("DROP TABLE IF EXISTS `segments`");
        _db.execSQL("DROP TABLE IF EXISTS `run_sessions`");
        _db.execSQL("DROP TABLE IF EXISTS `run_session_way_points`");
        _db.execSQL("DROP TABLE IF EXISTS `run_session_meta`");
        _db.execSQL("DROP TABLE IF EXISTS `run_session_raw_way_points`");
        _db.execSQL("DROP TABLE IF EXISTS `treadmill_history`");
        _db.execSQL("DROP TABLE IF EXISTS `supported_bluetooth_devices`");
        _db.execSQL("DROP TABLE IF EXISTS `run_session_event`");
        _db.execSQL("DROP TABLE IF EXISTS `run_session_heart_rate`");
        _db.execSQL("DROP TABLE IF EXISTS `run_session_heart_rate_zone`");
        _db.execSQL("DROP TABLE IF EXISTS `run_session_segment`");
        // mCallbacks holds the RoomDatabase.Callback objects registered when the database was
        // built, and is null when there are none. The indexed loop visits them in registration
        // order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file only, so registered callbacks get a hook that
      // fires once per newly created database and not on ordinary opens.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any creation, migration and validation have passed.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is stored first so that the invalidation tracker and the callbacks below see
        // the open connection.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // The tracker is initialised before the user callbacks run, so it is ready if a callback
        // writes to a table.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step and removes Room's FTS sync triggers so that migrations can
      // alter tables. No FTS table is declared in this schema.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty: no views or FTS tables are declared, so nothing needs rebuilding once
      // migrations finish.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Confirms that the file matches the entities. For each table, in creation order, it builds
      // the expected TableInfo, reads the actual one with TableInfo.read, and compares the two.
      // The first mismatch returns an invalid result, and RoomOpenHelper then throws, so the app
      // fails at open rather than at a later query. Tables after the failing one are not checked.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTrainings = new HashMap<String, TableInfo.Column>(10);
        // TableInfo.Column takes the name, declared type, not-null flag, primary-key position,
        // default value and origin. Position 0 means the column is not in the key; 1, 2 and so on
        // give its order inside PRIMARY KEY(...). Here id is NOT NULL with position 1, the only
        // key column.
        _columnsTrainings.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainings.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainings.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainings.put("period", new TableInfo.Column("period", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainings.put("limitType", new TableInfo.Column("limitType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is false because the CREATE statement declares limit without NOT NULL. Changing
        // only one of the two sides makes validation fail.
        _columnsTrainings.put("limit", new TableInfo.Column("limit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainings.put("segmentsLimitType", new TableInfo.Column("segmentsLimitType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainings.put("segmentsLimit", new TableInfo.Column("segmentsLimit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainings.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainings.put("audioIntroUrl", new TableInfo.Column("audioIntroUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets mean the expected table has no foreign keys and no indices. An existing
        // trainings table with an extra foreign key or index therefore fails the comparison too.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrainings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrainings = new HashSet<TableInfo.Index>(0);
        // The comparison covers the table name, columns, foreign keys and indices. A missing table
        // reads back with no columns, so it fails as well.
        final TableInfo _infoTrainings = new TableInfo("trainings", _columnsTrainings, _foreignKeysTrainings, _indicesTrainings);
        final TableInfo _existingTrainings = TableInfo.read(_db, "trainings");
        if (! _infoTrainings.equals(_existingTrainings)) {
          // The message names the table and its entity class and prints both layouts side by side.
          // This shows which column, key or foreign key differs.
          return new RoomOpenHelper.ValidationResult(false, "trainings(be.meltemex.start2run.database.entities.TrainingEntity).\n"
                  + " Expected:\n" + _infoTrainings + "\n"
                  + " Found:\n" + _existingTrainings);
        }
        final HashMap<String, TableInfo.Column> _columnsSegments = new HashMap<String, TableInfo.Column>(7);
        _columnsSegments.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSegments.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSegments.put("limitType", new TableInfo.Column("limitType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Unlike trainings.limit, this column is NOT NULL, so notNull is true.
        _columnsSegments.put("limit", new TableInfo.Column("limit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSegments.put("intensityLevel", new TableInfo.Column("intensityLevel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSegments.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSegments.put("trainingId", new TableInfo.Column("trainingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSegments = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are the referenced table, the ON DELETE action, the ON UPDATE
        // action, the local columns and the referenced columns. They must agree with the FOREIGN
        // KEY clause in createAllTables: CASCADE on delete and NO ACTION on update.
        _foreignKeysSegments.add(new TableInfo.ForeignKey("trainings", "CASCADE", "NO ACTION", Arrays.asList("trainingId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSegments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSegments = new TableInfo("segments", _columnsSegments, _foreignKeysSegments, _indicesSegments);
        final TableInfo _existingSegments = TableInfo.read(_db, "segments");
        if (! _infoSegments.equals(_existingSegments)) {
          return new RoomOpenHelper.ValidationResult(false, "segments(be.meltemex.start2run.database.entities.SegmentEntity).\n"
                  + " Expected:\n" + _infoSegments + "\n"
                  + " Found:\n" + _existingSegments);
        }
        final HashMap<String, TableInfo.Column> _columnsRunSessions = new HashMap<String, TableInfo.Column>(13);
        _columnsRunSessions.put("trainingId", new TableInfo.Column("trainingId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessions.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessions.put("effective_time", new TableInfo.Column("effective_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessions.put("average_speed", new TableInfo.Column("average_speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessions.put("average_heart_rate", new TableInfo.Column("average_heart_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessions.put("max_heart_rate", new TableInfo.Column("max_heart_rate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessions.put("calories", new TableInfo.Column("calories", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessions.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // started_at has position 1 and every other column has 0, matching PRIMARY
        // KEY(`started_at`).
        _columnsRunSessions.put("started_at", new TableInfo.Column("started_at", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessions.put("ended_at", new TableInfo.Column("ended_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessions.put("trace", new TableInfo.Column("trace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessions.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessions.put("coach_id", new TableInfo.Column("coach_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected, which matches trainingId being a plain nullable column in
        // the CREATE statement.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRunSessions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRunSessions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRunSessions = new TableInfo("run_sessions", _columnsRunSessions, _foreignKeysRunSessions, _indicesRunSessions);
        final TableInfo _existingRunSessions = TableInfo.read(_db, "run_sessions");
        if (! _infoRunSessions.equals(_existingRunSessions)) {
          return new RoomOpenHelper.ValidationResult(false, "run_sessions(be.meltemex.start2run.database.entities.RunSessionEntity).\n"
                  + " Expected:\n" + _infoRunSessions + "\n"
                  + " Found:\n" + _existingRunSessions);
        }
        final HashMap<String, TableInfo.Column> _columnsRunSessionWayPoints = new HashMap<String, TableInfo.Column>(11);
        _columnsRunSessionWayPoints.put("run_session_started_at", new TableInfo.Column("run_session_started_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionWayPoints.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionWayPoints.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionWayPoints.put("alt", new TableInfo.Column("alt", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // time carries position 1, while run_session_started_at above it carries 0, so the key is
        // time alone.
        _columnsRunSessionWayPoints.put("time", new TableInfo.Column("time", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionWayPoints.put("speed", new TableInfo.Column("speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionWayPoints.put("kcal", new TableInfo.Column("kcal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionWayPoints.put("distance", new TableInfo.Column("distance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionWayPoints.put("timePassed", new TableInfo.Column("timePassed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionWayPoints.put("paused", new TableInfo.Column("paused", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionWayPoints.put("heart_rate", new TableInfo.Column("heart_rate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRunSessionWayPoints = new HashSet<TableInfo.ForeignKey>(1);
        // This is the same cascading link to run_sessions.started_at that each per-session table
        // declares.
        _foreignKeysRunSessionWayPoints.add(new TableInfo.ForeignKey("run_sessions", "CASCADE", "NO ACTION", Arrays.asList("run_session_started_at"), Arrays.asList("started_at")));
        final HashSet<TableInfo.Index> _indicesRunSessionWayPoints = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRunSessionWayPoints = new TableInfo("run_session_way_points", _columnsRunSessionWayPoints, _foreignKeysRunSessionWayPoints, _indicesRunSessionWayPoints);
        final TableInfo _existingRunSessionWayPoints = TableInfo.read(_db, "run_session_way_points");
        if (! _infoRunSessionWayPoints.equals(_existingRunSessionWayPoints)) {
          return new RoomOpenHelper.ValidationResult(false, "run_session_way_points(be.meltemex.start2run.database.entities.RunSessionWayPointEntity).\n"
                  + " Expected:\n" + _infoRunSessionWayPoints + "\n"
                  + " Found:\n" + _existingRunSessionWayPoints);
        }
        final HashMap<String, TableInfo.Column> _columnsRunSessionMeta = new HashMap<String, TableInfo.Column>(3);
        // Positions 1 and 2 on run_session_started_at and name encode the composite key in the
        // order of PRIMARY KEY(run_session_started_at, name).
        _columnsRunSessionMeta.put("run_session_started_at", new TableInfo.Column("run_session_started_at", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionMeta.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionMeta.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRunSessionMeta = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRunSessionMeta.add(new TableInfo.ForeignKey("run_sessions", "CASCADE", "NO ACTION", Arrays.asList("run_session_started_at"), Arrays.asList("started_at")));
        final HashSet<TableInfo.Index> _indicesRunSessionMeta = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRunSessionMeta = new TableInfo("run_session_meta", _columnsRunSessionMeta, _foreignKeysRunSessionMeta, _indicesRunSessionMeta);
        final TableInfo _existingRunSessionMeta = TableInfo.read(_db, "run_session_meta");
        if (! _infoRunSessionMeta.equals(_existingRunSessionMeta)) {
          return new RoomOpenHelper.ValidationResult(false, "run_session_meta(be.meltemex.start2run.database.entities.RunSessionMetaEntity).\n"
                  + " Expected:\n" + _infoRunSessionMeta + "\n"
                  + " Found:\n" + _existingRunSessionMeta);
        }
        final HashMap<String, TableInfo.Column> _columnsRunSessionRawWayPoints = new HashMap<String, TableInfo.Column>(14);
        _columnsRunSessionRawWayPoints.put("run_session_started_at", new TableInfo.Column("run_session_started_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Only time has a non-zero position, mirroring PRIMARY KEY(`time`). The four nullable
        // columns further down get notNull false.
        _columnsRunSessionRawWayPoints.put("time", new TableInfo.Column("time", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionRawWayPoints.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionRawWayPoints.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionRawWayPoints.put("alt", new TableInfo.Column("alt", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionRawWayPoints.put("speed", new TableInfo.Column("speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionRawWayPoints.put("horizontalAccuracy", new TableInfo.Column("horizontalAccuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionRawWayPoints.put("verticalAccuracy", new TableInfo.Column("verticalAccuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionRawWayPoints.put("bearing", new TableInfo.Column("bearing", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionRawWayPoints.put("paused", new TableInfo.Column("paused", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionRawWayPoints.put("location_status", new TableInfo.Column("location_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionRawWayPoints.put("location_status_info", new TableInfo.Column("location_status_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionRawWayPoints.put("location_provider", new TableInfo.Column("location_provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionRawWayPoints.put("heart_rate", new TableInfo.Column("heart_rate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRunSessionRawWayPoints = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRunSessionRawWayPoints.add(new TableInfo.ForeignKey("run_sessions", "CASCADE", "NO ACTION", Arrays.asList("run_session_started_at"), Arrays.asList("started_at")));
        final HashSet<TableInfo.Index> _indicesRunSessionRawWayPoints = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRunSessionRawWayPoints = new TableInfo("run_session_raw_way_points", _columnsRunSessionRawWayPoints, _foreignKeysRunSessionRawWayPoints, _indicesRunSessionRawWayPoints);
        final TableInfo _existingRunSessionRawWayPoints = TableInfo.read(_db, "run_session_raw_way_points");
        if (! _infoRunSessionRawWayPoints.equals(_existingRunSessionRawWayPoints)) {
          return new RoomOpenHelper.ValidationResult(false, "run_session_raw_way_points(be.meltemex.start2run.database.entities.RunSessionRawWayPointEntity).\n"
                  + " Expected:\n" + _infoRunSessionRawWayPoints + "\n"
                  + " Found:\n" + _existingRunSessionRawWayPoints);
        }
        final HashMap<String, TableInfo.Column> _columnsTreadmillHistory = new HashMap<String, TableInfo.Column>(2);
        // device_address is a TEXT key with position 1; last_connection_time is an ordinary NOT
        // NULL column.
        _columnsTreadmillHistory.put("device_address", new TableInfo.Column("device_address", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTreadmillHistory.put("last_connection_time", new TableInfo.Column("last_connection_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTreadmillHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTreadmillHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTreadmillHistory = new TableInfo("treadmill_history", _columnsTreadmillHistory, _foreignKeysTreadmillHistory, _indicesTreadmillHistory);
        final TableInfo _existingTreadmillHistory = TableInfo.read(_db, "treadmill_history");
        if (! _infoTreadmillHistory.equals(_existingTreadmillHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "treadmill_history(be.meltemex.start2run.database.entities.TreadmillHistoryEntity).\n"
                  + " Expected:\n" + _infoTreadmillHistory + "\n"
                  + " Found:\n" + _existingTreadmillHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsSupportedBluetoothDevices = new HashMap<String, TableInfo.Column>(1);
        // The only column is also the whole key.
        _columnsSupportedBluetoothDevices.put("device_id", new TableInfo.Column("device_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSupportedBluetoothDevices = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSupportedBluetoothDevices = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSupportedBluetoothDevices = new TableInfo("supported_bluetooth_devices", _columnsSupportedBluetoothDevices, _foreignKeysSupportedBluetoothDevices, _indicesSupportedBluetoothDevices);
        final TableInfo _existingSupportedBluetoothDevices = TableInfo.read(_db, "supported_bluetooth_devices");
        if (! _infoSupportedBluetoothDevices.equals(_existingSupportedBluetoothDevices)) {
          return new RoomOpenHelper.ValidationResult(false, "supported_bluetooth_devices(be.meltemex.start2run.database.entities.SupportedBluetoothDeviceEntity).\n"
                  + " Expected:\n" + _infoSupportedBluetoothDevices + "\n"
                  + " Found:\n" + _existingSupportedBluetoothDevices);
        }
        final HashMap<String, TableInfo.Column> _columnsRunSessionEvent = new HashMap<String, TableInfo.Column>(3);
        // run_session_started_at takes position 1 and time takes position 2, mirroring PRIMARY
        // KEY(run_session_started_at, time). event_type, between them, is not in the key.
        _columnsRunSessionEvent.put("run_session_started_at", new TableInfo.Column("run_session_started_at", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionEvent.put("event_type", new TableInfo.Column("event_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionEvent.put("time", new TableInfo.Column("time", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRunSessionEvent = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRunSessionEvent.add(new TableInfo.ForeignKey("run_sessions", "CASCADE", "NO ACTION", Arrays.asList("run_session_started_at"), Arrays.asList("started_at")));
        final HashSet<TableInfo.Index> _indicesRunSessionEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRunSessionEvent = new TableInfo("run_session_event", _columnsRunSessionEvent, _foreignKeysRunSessionEvent, _indicesRunSessionEvent);
        final TableInfo _existingRunSessionEvent = TableInfo.read(_db, "run_session_event");
        if (! _infoRunSessionEvent.equals(_existingRunSessionEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "run_session_event(be.meltemex.start2run.database.entities.RunSessionEventEntity).\n"
                  + " Expected:\n" + _infoRunSessionEvent + "\n"
                  + " Found:\n" + _existingRunSessionEvent);
        }
        final HashMap<String, TableInfo.Column> _columnsRunSessionHeartRate = new HashMap<String, TableInfo.Column>(4);
        // This is the same two-part key as the event table, with the session first and time
        // second.
        _columnsRunSessionHeartRate.put("run_session_started_at", new TableInfo.Column("run_session_started_at", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionHeartRate.put("heart_rate", new TableInfo.Column("heart_rate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionHeartRate.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionHeartRate.put("time", new TableInfo.Column("time", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRunSessionHeartRate = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRunSessionHeartRate.add(new TableInfo.ForeignKey("run_sessions", "CASCADE", "NO ACTION", Arrays.asList("run_session_started_at"), Arrays.asList("started_at")));
        final HashSet<TableInfo.Index> _indicesRunSessionHeartRate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRunSessionHeartRate = new TableInfo("run_session_heart_rate", _columnsRunSessionHeartRate, _foreignKeysRunSessionHeartRate, _indicesRunSessionHeartRate);
        final TableInfo _existingRunSessionHeartRate = TableInfo.read(_db, "run_session_heart_rate");
        if (! _infoRunSessionHeartRate.equals(_existingRunSessionHeartRate)) {
          return new RoomOpenHelper.ValidationResult(false, "run_session_heart_rate(be.meltemex.start2run.database.entities.RunSessionHeartRateEntity).\n"
                  + " Expected:\n" + _infoRunSessionHeartRate + "\n"
                  + " Found:\n" + _existingRunSessionHeartRate);
        }
        final HashMap<String, TableInfo.Column> _columnsRunSessionHeartRateZone = new HashMap<String, TableInfo.Column>(4);
        _columnsRunSessionHeartRateZone.put("run_session_started_at", new TableInfo.Column("run_session_started_at", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // intensity_level is the second key column, so min and max are stored once per level per
        // session.
        _columnsRunSessionHeartRateZone.put("intensity_level", new TableInfo.Column("intensity_level", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionHeartRateZone.put("min", new TableInfo.Column("min", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionHeartRateZone.put("max", new TableInfo.Column("max", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRunSessionHeartRateZone = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRunSessionHeartRateZone.add(new TableInfo.ForeignKey("run_sessions", "CASCADE", "NO ACTION", Arrays.asList("run_session_started_at"), Arrays.asList("started_at")));
        final HashSet<TableInfo.Index> _indicesRunSessionHeartRateZone = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRunSessionHeartRateZone = new TableInfo("run_session_heart_rate_zone", _columnsRunSessionHeartRateZone, _foreignKeysRunSessionHeartRateZone, _indicesRunSessionHeartRateZone);
        final TableInfo _existingRunSessionHeartRateZone = TableInfo.read(_db, "run_session_heart_rate_zone");
        if (! _infoRunSessionHeartRateZone.equals(_existingRunSessionHeartRateZone)) {
          return new RoomOpenHelper.ValidationResult(false, "run_session_heart_rate_zone(be.meltemex.start2run.database.entities.RunSessionHeartRateZoneEntity).\n"
                  + " Expected:\n" + _infoRunSessionHeartRateZone + "\n"
                  + " Found:\n" + _existingRunSessionHeartRateZone);
        }
        final HashMap<String, TableInfo.Column> _columnsRunSessionSegment = new HashMap<String, TableInfo.Column>(5);
        // segment_id is put into the map first but has key position 2, because positions follow
        // the PRIMARY KEY clause, where run_session_started_at comes first. Map order does not
        // matter; only each column's recorded position does.
        _columnsRunSessionSegment.put("segment_id", new TableInfo.Column("segment_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionSegment.put("run_session_started_at", new TableInfo.Column("run_session_started_at", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionSegment.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionSegment.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSessionSegment.put("intensity_level", new TableInfo.Column("intensity_level", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRunSessionSegment = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRunSessionSegment.add(new TableInfo.ForeignKey("run_sessions", "CASCADE", "NO ACTION", Arrays.asList("run_session_started_at"), Arrays.asList("started_at")));
        final HashSet<TableInfo.Index> _indicesRunSessionSegment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRunSessionSegment = new TableInfo("run_session_segment", _columnsRunSessionSegment, _foreignKeysRunSessionSegment, _indicesRunSessionSegment);
        final TableInfo _existingRunSessionSegment = TableInfo.read(_db, "run_session_segment");
        if (! _infoRunSessionSegment.equals(_existingRunSessionSegment)) {
          return new RoomOpenHelper.ValidationResult(false, "run_session_segment(be.meltemex.start2run.database.entities.RunSessionSegmentEntity).\n"
                  + " Expected:\n" + _infoRunSessionSegment + "\n"
                  + " Found:\n" + _existingRunSessionSegment);
        }
        // Reached only when all twelve tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4419e49b8bbf1bdccf1b7bf2a294907c", "6a6ee2237fd20b8b2bf0657ebc4185c4");
    // The file name comes from the builder configuration. The callback built above is what hooks
    // creation, migration, validation and open handling into this helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the configuration decides which concrete helper is built. Room keeps
    // the returned helper and opens connections through it later.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the twelve tables whose changes observers can watch. The shadow-table and view maps are
  // empty because the schema declares no FTS tables and no views. A table added to createAllTables
  // must also be listed here, or queries observing it are not told about writes.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "trainings","segments","run_sessions","run_session_way_points","run_session_meta","run_session_raw_way_points","treadmill_history","supported_bluetooth_devices","run_session_event","run_session_heart_rate","run_session_heart_rate_zone","run_session_segment");
  }

  // Deletes every row of every entity table and leaves the schema and room_master_table in place.
  // assertNotMainThread throws when called on the main thread unless main-thread queries were
  // allowed, because the work below blocks on disk I/O.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Inside the transaction this postpones foreign-key checks until commit, and it resets by
        // itself when the transaction ends. Intermediate states during the deletes therefore
        // cannot fail a check.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // With keys still on, from Lollipop onward, deleting trainings cascades to segments and
      // deleting run_sessions cascades to the seven per-session tables. The later DELETEs on those
      // tables may then find nothing left. By commit every table is empty, so no deferred check
      // can fail.
      _db.execSQL("DELETE FROM `trainings`");
      _db.execSQL("DELETE FROM `segments`");
      _db.execSQL("DELETE FROM `run_sessions`");
      _db.execSQL("DELETE FROM `run_session_way_points`");
      _db.execSQL("DELETE FROM `run_session_meta`");
      _db.execSQL("DELETE FROM `run_session_raw_way_points`");
      _db.execSQL("DELETE FROM `treadmill_history`");
      _db.execSQL("DELETE FROM `supported_bluetooth_devices`");
      _db.execSQL("DELETE FROM `run_session_event`");
      _db.execSQL("DELETE FROM `run_session_heart_rate`");
      _db.execSQL("DELETE FROM `run_session_heart_rate_zone`");
      _db.execSQL("DELETE FROM `run_session_segment`");
      // Reached only if every DELETE succeeded. If one throws, endTransaction in the finally block
      // rolls all of them back.
      super.setTransactionSuccessful();
    } finally {
      // The finally block also runs on failure. The transaction is therefore always closed, and on
      // pre-Lollipop devices foreign keys are always switched back on.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller wrapped this call
      // in an outer transaction. In that case the freed pages stay in the file.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation reports as required. Room
  // uses this map to check that matching converter instances were supplied to the builder.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TrainingDao.class, TrainingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SegmentDao.class, SegmentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RunSessionDao.class, RunSessionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RunSessionWayPointDao.class, RunSessionWayPointDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RunSessionMetaDao.class, RunSessionMetaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RunSessionRawWayPointDao.class, RunSessionRawWayPointDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TreadmillHistoryDao.class, TreadmillHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SupportedBluetoothDeviceDao.class, SupportedBluetoothDeviceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RunSessionEventDao.class, RunSessionEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RunSessionHeartRateDao.class, RunSessionHeartRateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RunSessionHeartRateZoneDao.class, RunSessionHeartRateZoneDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RunSessionSegmentDao.class, RunSessionSegmentDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set: no auto-migration specs are declared.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist, so upgrades rely only on migrations added through the builder or
    // on destructive fallback.
    return Arrays.asList();
  }

  // Double-checked lazy creation. The unlocked read is the fast path once the DAO exists. On a
  // miss the database object itself is the lock, and the second null check inside it stops two
  // threads that both missed from each building an instance. After the first call every caller
  // gets the same object.
  @Override
  public TrainingDao trainingDao() {
    if (_trainingDao != null) {
      return _trainingDao;
    } else {
      synchronized(this) {
        if(_trainingDao == null) {
          _trainingDao = new TrainingDao_Impl(this);
        }
        return _trainingDao;
      }
    }
  }

  // Same lazy pattern as trainingDao(). All twelve getters lock on this same database object, so
  // first calls to different getters can briefly wait on each other.
  @Override
  public SegmentDao segmentDao() {
    if (_segmentDao != null) {
      return _segmentDao;
    } else {
      synchronized(this) {
        if(_segmentDao == null) {
          _segmentDao = new SegmentDao_Impl(this);
        }
        return _segmentDao;
      }
    }
  }

  // Built on first use with this database as its owner and then reused; nothing in this class
  // resets the cached field.
  @Override
  public RunSessionDao runSessionDao() {
    if (_runSessionDao != null) {
      return _runSessionDao;
    } else {
      synchronized(this) {
        if(_runSessionDao == null) {
          _runSessionDao = new RunSessionDao_Impl(this);
        }
        return _runSessionDao;
      }
    }
  }

  // The volatile field is read twice, once without the lock and once inside it, so only one of
  // several racing threads constructs the DAO.
  @Override
  public RunSessionWayPointDao runSessionWayPointDao() {
    if (_runSessionWayPointDao != null) {
      return _runSessionWayPointDao;
    } else {
      synchronized(this) {
        if(_runSessionWayPointDao == null) {
          _runSessionWayPointDao = new RunSessionWayPointDao_Impl(this);
        }
        return _runSessionWayPointDao;
      }
    }
  }

  // The synchronized block returns the field, which is non-null by then whichever thread built it.
  @Override
  public RunSessionMetaDao runSessionMetaDao() {
    if (_runSessionMetaDao != null) {
      return _runSessionMetaDao;
    } else {
      synchronized(this) {
        if(_runSessionMetaDao == null) {
          _runSessionMetaDao = new RunSessionMetaDao_Impl(this);
        }
        return _runSessionMetaDao;
      }
    }
  }

  // Created on the first call like the other getters; later calls return the cached instance
  // without taking the lock.
  @Override
  public RunSessionRawWayPointDao runSessionRawWayPointDao() {
    if (_runSessionRawWayPointDao != null) {
      return _runSessionRawWayPointDao;
    } else {
      synchronized(this) {
        if(_runSessionRawWayPointDao == null) {
          _runSessionRawWayPointDao = new RunSessionRawWayPointDao_Impl(this);
        }
        return _runSessionRawWayPointDao;
      }
    }
  }

  // Once the field is set, this getter never enters the synchronized block again.
  @Override
  public TreadmillHistoryDao treadmillHistoryDao() {
    if (_treadmillHistoryDao != null) {
      return _treadmillHistoryDao;
    } else {
      synchronized(this) {
        if(_treadmillHistoryDao == null) {
          _treadmillHistoryDao = new TreadmillHistoryDao_Impl(this);
        }
        return _treadmillHistoryDao;
      }
    }
  }

  // Same double-checked creation, with the new implementation given this database so that it
  // shares the one open helper.
  @Override
  public SupportedBluetoothDeviceDao supportedBluetoothDeviceDao() {
    if (_supportedBluetoothDeviceDao != null) {
      return _supportedBluetoothDeviceDao;
    } else {
      synchronized(this) {
        if(_supportedBluetoothDeviceDao == null) {
          _supportedBluetoothDeviceDao = new SupportedBluetoothDeviceDao_Impl(this);
        }
        return _supportedBluetoothDeviceDao;
      }
    }
  }

  // Cached on the first call and returned unchanged by every later call.
  @Override
  public RunSessionEventDao runSessionEventDao() {
    if (_runSessionEventDao != null) {
      return _runSessionEventDao;
    } else {
      synchronized(this) {
        if(_runSessionEventDao == null) {
          _runSessionEventDao = new RunSessionEventDao_Impl(this);
        }
        return _runSessionEventDao;
      }
    }
  }

  // The inner null check is what prevents a second instance when two threads miss the fast path
  // together.
  @Override
  public RunSessionHeartRateDao runSessionHeartRateDao() {
    if (_runSessionHeartRateDao != null) {
      return _runSessionHeartRateDao;
    } else {
      synchronized(this) {
        if(_runSessionHeartRateDao == null) {
          _runSessionHeartRateDao = new RunSessionHeartRateDao_Impl(this);
        }
        return _runSessionHeartRateDao;
      }
    }
  }

  // Same locking and caching as the other getters; the returned instance is shared by all callers.
  @Override
  public RunSessionHeartRateZoneDao runSessionHeartRateZoneDao() {
    if (_runSessionHeartRateZoneDao != null) {
      return _runSessionHeartRateZoneDao;
    } else {
      synchronized(this) {
        if(_runSessionHeartRateZoneDao == null) {
          _runSessionHeartRateZoneDao = new RunSessionHeartRateZoneDao_Impl(this);
        }
        return _runSessionHeartRateZoneDao;
      }
    }
  }

  // The last of the twelve lazily built DAOs, created and cached exactly as trainingDao() is.
  @Override
  public RunSessionSegmentDao runSessionSegmentDao() {
    if (_runSessionSegmentDao != null) {
      return _runSessionSegmentDao;
    } else {
      synchronized(this) {
        if(_runSessionSegmentDao == null) {
          _runSessionSegmentDao = new RunSessionSegmentDao_Impl(this);
        }
        return _runSessionSegmentDao;
      }
    }
  }
}
