/*
 * Room schema migrations from version 1 up to 10, each a Migration object that moves the database
 * up exactly one version. When they are registered with Room, they run in sequence from the stored
 * version, so each step relies on the schema left by the previous one. Most steps create tables or
 * add columns. 7→8 rebuilds run_sessions, and 9→10 converts stored intervals into events with
 * ActiveTimesToEventsMigrationHelper before dropping the old table.
 */
package be.meltemex.start2run.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migrations {
    val MIGRATION_1_2: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
                // Name and value pairs per session. The composite key allows one value per name
                // per session, and rows are deleted together with their session.
                database.execSQL("""CREATE TABLE run_session_meta (
                run_session_started_at INTEGER NOT NULL,
                name TEXT NOT NULL,
                value TEXT NOT NULL,
                PRIMARY KEY(run_session_started_at, name),
                FOREIGN KEY(run_session_started_at) REFERENCES run_sessions(started_at) ON UPDATE NO ACTION ON DELETE CASCADE )""")
        }
    }

    val MIGRATION_2_3: Migration = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // SQLite rejects adding a NOT NULL column without a default, so existing way points
            // get 0, meaning not paused.
            database.execSQL("ALTER TABLE run_session_way_points ADD COLUMN paused INTEGER NOT NULL DEFAULT 0")

            // The key is time alone, so two raw points with the same time conflict even when they
            // belong to different sessions.
            database.execSQL("""CREATE TABLE run_session_raw_way_points (
                run_session_started_at INTEGER NOT NULL, 
                time INTEGER NOT NULL, 
                lat REAL NOT NULL, 
                lon REAL NOT NULL, 
                alt REAL NOT NULL, 
                speed REAL NOT NULL, 
                horizontalAccuracy REAL NOT NULL, 
                verticalAccuracy REAL NOT NULL, 
                bearing REAL NOT NULL, 
                paused INTEGER NOT NULL, 
                PRIMARY KEY(time), 
                
                FOREIGN KEY(run_session_started_at) REFERENCES run_sessions(started_at) ON UPDATE NO ACTION ON DELETE CASCADE )""")
        }
    }

    val MIGRATION_3_4: Migration = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // These columns are nullable with no default, so rows recorded before this version
            // read as null.
            database.execSQL("ALTER TABLE run_session_raw_way_points ADD COLUMN location_status TEXT")
            database.execSQL("ALTER TABLE run_session_raw_way_points ADD COLUMN location_status_info TEXT")
            database.execSQL("ALTER TABLE run_session_raw_way_points ADD COLUMN location_provider TEXT")
        }
    }

    val MIGRATION_4_5: Migration = object : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Both columns are nullable, so existing sessions get null for coach and country.
            database.execSQL("ALTER TABLE run_sessions ADD COLUMN coach_id INTEGER")
            database.execSQL("ALTER TABLE run_sessions ADD COLUMN country_id INTEGER")
        }
    }

    val MIGRATION_5_6: Migration = object : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // These definitions must match TreadmillHistoryEntity and
            // SupportedBluetoothDeviceEntity in column names, types and keys, or Room's schema
            // check fails when the database opens.
            database.execSQL("""CREATE TABLE treadmill_history (
                device_address TEXT NOT NULL,
                last_connection_time INTEGER NOT NULL,
                PRIMARY KEY(device_address) )""")

            database.execSQL("""CREATE TABLE supported_bluetooth_devices (
                device_id INTEGER NOT NULL,
                PRIMARY KEY(device_id) )""")
        }
    }
    
    val MIGRATION_6_7: Migration = object : Migration(6, 7) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The heart rate columns are nullable, so sessions and points recorded earlier carry
            // no heart rate value.
            database.execSQL("ALTER TABLE run_session_way_points ADD COLUMN heart_rate INTEGER")
            database.execSQL("ALTER TABLE run_session_raw_way_points ADD COLUMN heart_rate INTEGER")
            database.execSQL("ALTER TABLE run_sessions ADD COLUMN average_heart_rate REAL")
            database.execSQL("ALTER TABLE run_sessions ADD COLUMN max_heart_rate INTEGER")
        }
    }

    val MIGRATION_7_8: Migration = object : Migration(7, 8) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Rebuild run_sessions without the country_id column
            database.execSQL("CREATE TABLE run_sessions_new (trainingId INTEGER, distance REAL NOT NULL, effective_time INTEGER NOT NULL, average_speed REAL NOT NULL, average_heart_rate REAL, max_heart_rate INTEGER, calories INTEGER NOT NULL, completed INTEGER NOT NULL, started_at INTEGER NOT NULL, ended_at INTEGER NOT NULL, trace TEXT, type TEXT NOT NULL, coach_id INTEGER, PRIMARY KEY(started_at))")
            // Both column lists are written out, so values are copied by name rather than
            // position. country_id is not selected, so its data is discarded.
            database.execSQL("INSERT INTO run_sessions_new (trainingId, distance, effective_time, average_speed, average_heart_rate, max_heart_rate, calories, completed, started_at, ended_at, trace, type, coach_id) SELECT trainingId, distance, effective_time, average_speed, average_heart_rate, max_heart_rate, calories, completed, started_at, ended_at, trace, type, coach_id FROM run_sessions")
            // The old table is dropped before the rename, because the rename needs the name
            // run_sessions to be free.
            database.execSQL("DROP TABLE run_sessions")
            database.execSQL("ALTER TABLE run_sessions_new RENAME TO run_sessions")
        }
    }

    val MIGRATION_8_9: Migration = object : Migration(8, 9) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Interval table read and then dropped by MIGRATION_9_10. It holds one row per session
            // and interval start.
            database.execSQL("""CREATE TABLE run_session_active_time (
                run_session_started_at INTEGER NOT NULL,
                start_time INTEGER NOT NULL,
                end_time INTEGER NOT NULL,
                PRIMARY KEY(run_session_started_at, start_time),
                FOREIGN KEY(run_session_started_at) REFERENCES run_sessions(started_at) ON UPDATE NO ACTION ON DELETE CASCADE )""")

            // Heart rate samples, one per session and time.
            database.execSQL("""CREATE TABLE run_session_heart_rate (
                run_session_started_at INTEGER NOT NULL,
                heart_rate INTEGER NOT NULL,
                distance REAL NOT NULL,
                time INTEGER NOT NULL,
                PRIMARY KEY(run_session_started_at, time),
                FOREIGN KEY(run_session_started_at) REFERENCES run_sessions(started_at) ON UPDATE NO ACTION ON DELETE CASCADE )""")

            // One min and max range per intensity level for each session.
            database.execSQL("""CREATE TABLE run_session_heart_rate_zone (
                run_session_started_at INTEGER NOT NULL,
                intensity_level TEXT NOT NULL,
                min INTEGER NOT NULL,
                max INTEGER NOT NULL,
                PRIMARY KEY(run_session_started_at, intensity_level),
                FOREIGN KEY(run_session_started_at) REFERENCES run_sessions(started_at) ON UPDATE NO ACTION ON DELETE CASCADE )""")

            // segment_id is unique only within a session, because the key pairs it with the
            // session.
            database.execSQL("""CREATE TABLE run_session_segment (
                segment_id INTEGER NOT NULL,
                run_session_started_at INTEGER NOT NULL,
                time INTEGER NOT NULL,
                distance REAL NOT NULL,
                intensity_level TEXT NOT NULL,
                PRIMARY KEY(run_session_started_at, segment_id),
                FOREIGN KEY(run_session_started_at) REFERENCES run_sessions(started_at) ON UPDATE NO ACTION ON DELETE CASCADE )""")
        }
    }

    val MIGRATION_9_10: Migration = object : Migration(9, 10) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The table must exist before the helper inserts into it. Its key means two events of
            // one session cannot share a time.
            database.execSQL("""CREATE TABLE run_session_event (
                run_session_started_at INTEGER NOT NULL,
                event_type TEXT NOT NULL,
                time INTEGER NOT NULL,
                PRIMARY KEY(run_session_started_at, time),
                FOREIGN KEY(run_session_started_at) REFERENCES run_sessions(started_at) ON UPDATE NO ACTION ON DELETE CASCADE )""")

            // Reading, converting and inserting must all finish before the DROP below removes the
            // rows the helper reads.
            val migrationHelper = ActiveTimesToEventsMigrationHelper(database)

            val oldActiveTimes = migrationHelper.getOldActiveTimesFromDatabase()
            val events = migrationHelper.convertOldActiveTimesToEvents(oldActiveTimes)
            migrationHelper.insertEventsInDatabase(events)

            // From here on, interval data survives only as events in run_session_event.
            database.execSQL("DROP TABLE run_session_active_time")
        }
    }
}
