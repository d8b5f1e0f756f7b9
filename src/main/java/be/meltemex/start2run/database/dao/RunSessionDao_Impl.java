/*
 * Stores, updates, deletes and reads back running sessions in a Room database, and returns their
 * work as RxJava Completable and Flowable values that do nothing until subscribed. Writes bind a
 * session's thirteen columns through a prepared insert or update statement inside a transaction,
 * while deletes use shared statements keyed by the session's `started_at` value. The read path
 * selects every session row, collects the distinct `started_at` keys, runs one batched IN query
 * for each of seven child tables to fill per-key lists, and then pairs each session row with its
 * lists. `started_at` is the key that links every session row to its child rows in all of these
 * queries.
 */
package be.meltemex.start2run.database.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import be.meltemex.start2run.database.Converters;
import be.meltemex.start2run.database.entities.RunSessionEntity;
import be.meltemex.start2run.database.entities.RunSessionEventEntity;
import be.meltemex.start2run.database.entities.RunSessionHeartRateEntity;
import be.meltemex.start2run.database.entities.RunSessionHeartRateZoneEntity;
import be.meltemex.start2run.database.entities.RunSessionMetaEntity;
import be.meltemex.start2run.database.entities.RunSessionRawWayPointEntity;
import be.meltemex.start2run.database.entities.RunSessionSegmentEntity;
import be.meltemex.start2run.database.entities.RunSessionWayPointEntity;
import be.meltemex.start2run.database.model.RunSessionWithWayPoints;
import be.meltemex.start2run.model.IntensityLevel;
import be.meltemex.start2run.model.RunSessionEventType;
import be.meltemex.start2run.service.model.gps.LocationStatus;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Backs every RunSessionDao operation with hand-bound SQLite statements over one RoomDatabase.
 * Statement objects and adapters are built once in the constructor and reused by each call. Every
 * write runs inside its own transaction, which is rolled back when the statement throws. The one
 * query method observes all eight tables it reads, so a change to any child table re-emits the
 * combined session list.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RunSessionDao_Impl implements RunSessionDao {
  // Database that owns the connection, the transactions and the invalidation tracking that the
  // Flowable query relies on.
  private final RoomDatabase __db;

  // Binds one session into the INSERT OR ABORT statement, so a constraint conflict raises an
  // exception instead of replacing or skipping the row.
  private final EntityInsertionAdapter<RunSessionEntity> __insertionAdapterOfRunSessionEntity;

  // Binds one session into an UPDATE that finds its target row by `started_at`, the same value the
  // deletes and child queries use as the session key.
  private final EntityDeletionOrUpdateAdapter<RunSessionEntity> __updateAdapterOfRunSessionEntity;

  // Reused DELETE for a single session; it must be acquired before binding and released after use
  // so the shared statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Reused DELETE with no arguments that empties `run_sessions`.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Turns stored strings into LocationStatus, RunSessionEventType and IntensityLevel values while
  // child rows are read; how it handles a null string is decided inside Converters.
  private final Converters __converters = new Converters();

  // Builds all statement holders up front so each DAO call only binds values and executes. Nothing
  // touches the database here; the SQL text is prepared later by each holder when it is first
  // used.
  public RunSessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholder order 1 to 13 in the bind method must match the column order in the INSERT text
    // exactly; adding a column means editing both in step.
    this.__insertionAdapterOfRunSessionEntity = new EntityInsertionAdapter<RunSessionEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a unique or primary key clash fail the statement, so the caller sees an
        // error rather than a silently kept or replaced row.
        return "INSERT OR ABORT INTO `run_sessions` (`trainingId`,`distance`,`effective_time`,`average_speed`,`average_heart_rate`,`max_heart_rate`,`calories`,`completed`,`started_at`,`ended_at`,`trace`,`type`,`coach_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RunSessionEntity value) {
        // Nullable boxed fields bind SQL NULL explicitly, because unboxing a null Integer for
        // bindLong would throw a NullPointerException.
        if (value.getTrainingId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getTrainingId());
        }
        stmt.bindDouble(2, value.getDistance());
        stmt.bindLong(3, value.getEffectiveTime());
        stmt.bindDouble(4, value.getAverageSpeed());
        if (value.getAverageHeartRate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getAverageHeartRate());
        }
        if (value.getMaxHeartRate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getMaxHeartRate());
        }
        stmt.bindLong(7, value.getCalories());
        final int _tmp;
        // SQLite has no boolean type, so completed is stored as 1 or 0; the read path treats any
        // nonzero value as true.
        _tmp = value.getCompleted() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.getStartedAt());
        stmt.bindLong(10, value.getEndedAt());
        // The trace value is kept as text, or as NULL when the session has none.
        if (value.getTraceUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTraceUrl());
        }
        if (value.getType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getType());
        }
        if (value.getCoachId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getCoachId());
        }
      }
    };
    // Binds the same thirteen values as the insert, plus a fourteenth parameter for the WHERE
    // clause.
    this.__updateAdapterOfRunSessionEntity = new EntityDeletionOrUpdateAdapter<RunSessionEntity>(__db) {
      @Override
      public String createQuery() {
        // Because `started_at` is both set and used to match the row, this update cannot move a
        // session to a new start time; that needs a delete followed by an insert.
        return "UPDATE OR ABORT `run_sessions` SET `trainingId` = ?,`distance` = ?,`effective_time` = ?,`average_speed` = ?,`average_heart_rate` = ?,`max_heart_rate` = ?,`calories` = ?,`completed` = ?,`started_at` = ?,`ended_at` = ?,`trace` = ?,`type` = ?,`coach_id` = ? WHERE `started_at` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RunSessionEntity value) {
        if (value.getTrainingId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getTrainingId());
        }
        stmt.bindDouble(2, value.getDistance());
        stmt.bindLong(3, value.getEffectiveTime());
        stmt.bindDouble(4, value.getAverageSpeed());
        if (value.getAverageHeartRate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getAverageHeartRate());
        }
        if (value.getMaxHeartRate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getMaxHeartRate());
        }
        stmt.bindLong(7, value.getCalories());
        final int _tmp;
        _tmp = value.getCompleted() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.getStartedAt());
        stmt.bindLong(10, value.getEndedAt());
        if (value.getTraceUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTraceUrl());
        }
        if (value.getType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getType());
        }
        if (value.getCoachId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getCoachId());
        }
        // Parameter 14 feeds the WHERE clause; it carries the same start time as parameter 9, so
        // the row is matched on its current key and keeps it.
        stmt.bindLong(14, value.getStartedAt());
      }
    };
    // Removes one session row; its child rows are not named in this statement, so whether they go
    // too depends on how the child tables are declared.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from run_sessions where started_at = ?";
        return _query;
      }
    };
    // Removes every session row in one statement, with no arguments to bind.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from run_sessions";
        return _query;
      }
    };
  }

  // Runs nothing until subscribed; each subscription inserts the session once more, so subscribing
  // twice inserts twice and the second time fails if the key already exists.
  @Override
  public Completable insert(final RunSessionEntity runSession) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction makes the insert all-or-nothing: if insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the change back.
        __db.beginTransaction();
        try {
          // A conflict thrown here escapes call, which makes the Completable signal onError to the
          // subscriber.
          __insertionAdapterOfRunSessionEntity.insert(runSession);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // Always ends the transaction, so a failed insert never leaves the connection stuck
          // inside an open transaction.
          __db.endTransaction();
        }
      }
    });
  }

  // Deferred like insert; a session whose `started_at` matches no row changes nothing, and the
  // Completable still completes normally.
  @Override
  public Completable update(final RunSessionEntity runSession) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, but that count is dropped, so callers
          // cannot tell a no-op update from a real one.
          __updateAdapterOfRunSessionEntity.handle(runSession);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Deferred delete of the single session whose start time equals runSessionStartedAt; an unknown
  // value deletes zero rows and still completes without error.
  @Override
  public Completable delete(final long runSessionStartedAt) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Borrows the shared statement; it must be given back in the finally block, otherwise
        // later delete calls cannot reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // The argument is bound before the transaction opens; only running the statement needs to
        // be inside the transaction.
        _stmt.bindLong(_argIndex, runSessionStartedAt);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Released after endTransaction so the statement is returned only once the transaction
          // has finished, on success and on failure alike.
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    });
  }

  // Deferred wipe of the whole session table inside one transaction, returning the shared
  // statement in the finally block just as delete does.
  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  // Emits the full session list with each session's children, and emits it again whenever any of
  // the eight listed tables changes. Each run makes one pass over the session rows to gather keys,
  // runs seven batched child queries, and then makes a second pass to assemble the results.
  @Override
  public Flowable<List<RunSessionWithWayPoints>> getRunSessions() {
    final String _sql = "select * from run_sessions";
    // The query has zero bind arguments and is acquired once here, then reused by every re-run of
    // the callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array lists the child tables as well as `run_sessions`, so an insert into, say,
    // `run_session_heart_rate` also re-runs the callable; the false means the query is not wrapped
    // in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"run_session_way_points","run_session_meta","run_session_raw_way_points","run_session_event","run_session_heart_rate","run_session_heart_rate_zone","run_session_segment","run_sessions"}, new Callable<List<RunSessionWithWayPoints>>() {
      // The statement is kept for as long as the callable lives, because the Flowable may call it
      // many times; it is only returned to the pool when the callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<RunSessionWithWayPoints> call() throws Exception {
        // Passing true lets the helper take an in-memory copy when the rows exceed one cursor
        // window, which matters because this cursor is walked twice, with a rewind in between.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          // Columns are looked up by name and fail fast if any is missing, because select * gives
          // no fixed column order.
          final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingId");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfEffectiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "effective_time");
          final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "average_speed");
          final int _cursorIndexOfAverageHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "average_heart_rate");
          final int _cursorIndexOfMaxHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "max_heart_rate");
          final int _cursorIndexOfCalories = CursorUtil.getColumnIndexOrThrow(_cursor, "calories");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "started_at");
          final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_at");
          final int _cursorIndexOfTraceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trace");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCoachId = CursorUtil.getColumnIndexOrThrow(_cursor, "coach_id");
          // Seven maps keyed by start time, one for each child table; each holds the list that its
          // fetch method will fill for that session.
          final LongSparseArray<ArrayList<RunSessionWayPointEntity>> _collectionRunSessionWayPoints = new LongSparseArray<ArrayList<RunSessionWayPointEntity>>();
          final LongSparseArray<ArrayList<RunSessionMetaEntity>> _collectionRunSessionMetas = new LongSparseArray<ArrayList<RunSessionMetaEntity>>();
          final LongSparseArray<ArrayList<RunSessionRawWayPointEntity>> _collectionRunSessionRawWayPoints = new LongSparseArray<ArrayList<RunSessionRawWayPointEntity>>();
          final LongSparseArray<ArrayList<RunSessionEventEntity>> _collectionRunSessionEvents = new LongSparseArray<ArrayList<RunSessionEventEntity>>();
          final LongSparseArray<ArrayList<RunSessionHeartRateEntity>> _collectionRunSessionHeartRates = new LongSparseArray<ArrayList<RunSessionHeartRateEntity>>();
          final LongSparseArray<ArrayList<RunSessionHeartRateZoneEntity>> _collectionRunSessionHeartRateZones = new LongSparseArray<ArrayList<RunSessionHeartRateZoneEntity>>();
          final LongSparseArray<ArrayList<RunSessionSegmentEntity>> _collectionRunSessionSegments = new LongSparseArray<ArrayList<RunSessionSegmentEntity>>();
          // First pass: only registers an empty list for each session key in every map; no session
          // object is built yet.
          while(_cursor.moveToNext()) {
            final long _tmpKey;
            // The key is read fresh for each map, so all seven maps end up with exactly the same
            // set of keys.
            _tmpKey = _cursor.getLong(_cursorIndexOfStartedAt);
            ArrayList<RunSessionWayPointEntity> _tmpRunSessionWayPointsCollection = _collectionRunSessionWayPoints.get(_tmpKey);
            // Only the first row with a given start time creates a list; a repeated key reuses it,
            // so two rows with start time 1000 would share one set of children.
            if (_tmpRunSessionWayPointsCollection == null) {
              _tmpRunSessionWayPointsCollection = new ArrayList<RunSessionWayPointEntity>();
              _collectionRunSessionWayPoints.put(_tmpKey, _tmpRunSessionWayPointsCollection);
            }
            final long _tmpKey_1;
            _tmpKey_1 = _cursor.getLong(_cursorIndexOfStartedAt);
            ArrayList<RunSessionMetaEntity> _tmpRunSessionMetasCollection = _collectionRunSessionMetas.get(_tmpKey_1);
            if (_tmpRunSessionMetasCollection == null) {
              _tmpRunSessionMetasCollection = new ArrayList<RunSessionMetaEntity>();
              _collectionRunSessionMetas.put(_tmpKey_1, _tmpRunSessionMetasCollection);
            }
            final long _tmpKey_2;
            _tmpKey_2 = _cursor.getLong(_cursorIndexOfStartedAt);
            ArrayList<RunSessionRawWayPointEntity> _tmpRunSessionRawWayPointsCollection = _collectionRunSessionRawWayPoints.get(_tmpKey_2);
            if (_tmpRunSessionRawWayPointsCollection == null) {
              _tmpRunSessionRawWayPointsCollection = new ArrayList<RunSessionRawWayPointEntity>();
              _collectionRunSessionRawWayPoints.put(_tmpKey_2, _tmpRunSessionRawWayPointsCollection);
            }
            final long _tmpKey_3;
            _tmpKey_3 = _cursor.getLong(_cursorIndexOfStartedAt);
            ArrayList<RunSessionEventEntity> _tmpRunSessionEventsCollection = _collectionRunSessionEvents.get(_tmpKey_3);
            if (_tmpRunSessionEventsCollection == null) {
              _tmpRunSessionEventsCollection = new ArrayList<RunSessionEventEntity>();
              _collectionRunSessionEvents.put(_tmpKey_3, _tmpRunSessionEventsCollection);
            }
            final long _tmpKey_4;
            _tmpKey_4 = _cursor.getLong(_cursorIndexOfStartedAt);
            ArrayList<RunSessionHeartRateEntity> _tmpRunSessionHeartRatesCollection = _collectionRunSessionHeartRates.get(_tmpKey_4);
            if (_tmpRunSessionHeartRatesCollection == null) {
              _tmpRunSessionHeartRatesCollection = new ArrayList<RunSessionHeartRateEntity>();
              _collectionRunSessionHeartRates.put(_tmpKey_4, _tmpRunSessionHeartRatesCollection);
            }
            final long _tmpKey_5;
            _tmpKey_5 = _cursor.getLong(_cursorIndexOfStartedAt);
            ArrayList<RunSessionHeartRateZoneEntity> _tmpRunSessionHeartRateZonesCollection = _collectionRunSessionHeartRateZones.get(_tmpKey_5);
            if (_tmpRunSessionHeartRateZonesCollection == null) {
              _tmpRunSessionHeartRateZonesCollection = new ArrayList<RunSessionHeartRateZoneEntity>();
              _collectionRunSessionHeartRateZones.put(_tmpKey_5, _tmpRunSessionHeartRateZonesCollection);
            }
            final long _tmpKey_6;
            _tmpKey_6 = _cursor.getLong(_cursorIndexOfStartedAt);
            ArrayList<RunSessionSegmentEntity> _tmpRunSessionSegmentsCollection = _collectionRunSessionSegments.get(_tmpKey_6);
            if (_tmpRunSessionSegmentsCollection == null) {
              _tmpRunSessionSegmentsCollection = new ArrayList<RunSessionSegmentEntity>();
              _collectionRunSessionSegments.put(_tmpKey_6, _tmpRunSessionSegmentsCollection);
            }
          }
          // Rewinds to before the first row, so the next moveToNext in the second pass lands on
          // row 0 again.
          _cursor.moveToPosition(-1);
          // Every map must be filled before the second pass reads them; each call adds child rows
          // into the lists that are already stored in its map.
          __fetchRelationshiprunSessionWayPointsAsbeMeltemexStart2runDatabaseEntitiesRunSessionWayPointEntity(_collectionRunSessionWayPoints);
          __fetchRelationshiprunSessionMetaAsbeMeltemexStart2runDatabaseEntitiesRunSessionMetaEntity(_collectionRunSessionMetas);
          __fetchRelationshiprunSessionRawWayPointsAsbeMeltemexStart2runDatabaseEntitiesRunSessionRawWayPointEntity(_collectionRunSessionRawWayPoints);
          __fetchRelationshiprunSessionEventAsbeMeltemexStart2runDatabaseEntitiesRunSessionEventEntity(_collectionRunSessionEvents);
          __fetchRelationshiprunSessionHeartRateAsbeMeltemexStart2runDatabaseEntitiesRunSessionHeartRateEntity(_collectionRunSessionHeartRates);
          __fetchRelationshiprunSessionHeartRateZoneAsbeMeltemexStart2runDatabaseEntitiesRunSessionHeartRateZoneEntity(_collectionRunSessionHeartRateZones);
          __fetchRelationshiprunSessionSegmentAsbeMeltemexStart2runDatabaseEntitiesRunSessionSegmentEntity(_collectionRunSessionSegments);
          // The result list is sized to the number of session rows, giving one
          // RunSessionWithWayPoints for each row.
          final List<RunSessionWithWayPoints> _result = new ArrayList<RunSessionWithWayPoints>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RunSessionWithWayPoints _item;
            final RunSessionEntity _tmpRunSession;
            // The session object is built unless every one of the thirteen columns is NULL; a
            // single non-null column is enough to produce an entity.
            if (! (_cursor.isNull(_cursorIndexOfTrainingId) && _cursor.isNull(_cursorIndexOfDistance) && _cursor.isNull(_cursorIndexOfEffectiveTime) && _cursor.isNull(_cursorIndexOfAverageSpeed) && _cursor.isNull(_cursorIndexOfAverageHeartRate) && _cursor.isNull(_cursorIndexOfMaxHeartRate) && _cursor.isNull(_cursorIndexOfCalories) && _cursor.isNull(_cursorIndexOfCompleted) && _cursor.isNull(_cursorIndexOfStartedAt) && _cursor.isNull(_cursorIndexOfEndedAt) && _cursor.isNull(_cursorIndexOfTraceUrl) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfCoachId))) {
              final Integer _tmpTrainingId;
              // Nullable columns are checked with isNull first, because getInt on a NULL cell
              // cannot tell NULL apart from 0.
              if (_cursor.isNull(_cursorIndexOfTrainingId)) {
                _tmpTrainingId = null;
              } else {
                _tmpTrainingId = _cursor.getInt(_cursorIndexOfTrainingId);
              }
              final float _tmpDistance;
              // Distance and average speed are read as floats even though they were written with
              // bindDouble, so precision beyond float is lost on the way back.
              _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
              final long _tmpEffectiveTime;
              _tmpEffectiveTime = _cursor.getLong(_cursorIndexOfEffectiveTime);
              final float _tmpAverageSpeed;
              _tmpAverageSpeed = _cursor.getFloat(_cursorIndexOfAverageSpeed);
              final Float _tmpAverageHeartRate;
              if (_cursor.isNull(_cursorIndexOfAverageHeartRate)) {
                _tmpAverageHeartRate = null;
              } else {
                _tmpAverageHeartRate = _cursor.getFloat(_cursorIndexOfAverageHeartRate);
              }
              final Integer _tmpMaxHeartRate;
              if (_cursor.isNull(_cursorIndexOfMaxHeartRate)) {
                _tmpMaxHeartRate = null;
              } else {
                _tmpMaxHeartRate = _cursor.getInt(_cursorIndexOfMaxHeartRate);
              }
              final int _tmpCalories;
              _tmpCalories = _cursor.getInt(_cursorIndexOfCalories);
              final boolean _tmpCompleted;
              final int _tmp;
              // Any nonzero stored value reads as true, so 1 or 2 both give completed = true.
              _tmp = _cursor.getInt(_cursorIndexOfCompleted);
              _tmpCompleted = _tmp != 0;
              final long _tmpStartedAt;
              _tmpStartedAt = _cursor.getLong(_cursorIndexOfStartedAt);
              final long _tmpEndedAt;
              _tmpEndedAt = _cursor.getLong(_cursorIndexOfEndedAt);
              final String _tmpTraceUrl;
              if (_cursor.isNull(_cursorIndexOfTraceUrl)) {
                _tmpTraceUrl = null;
              } else {
                _tmpTraceUrl = _cursor.getString(_cursorIndexOfTraceUrl);
              }
              final String _tmpType;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = _cursor.getString(_cursorIndexOfType);
              }
              final Integer _tmpCoachId;
              if (_cursor.isNull(_cursorIndexOfCoachId)) {
                _tmpCoachId = null;
              } else {
                _tmpCoachId = _cursor.getInt(_cursorIndexOfCoachId);
              }
              // The constructor arguments follow the same thirteen-column order used by the insert
              // and update binds.
              _tmpRunSession = new RunSessionEntity(_tmpTrainingId,_tmpDistance,_tmpEffectiveTime,_tmpAverageSpeed,_tmpAverageHeartRate,_tmpMaxHeartRate,_tmpCalories,_tmpCompleted,_tmpStartedAt,_tmpEndedAt,_tmpTraceUrl,_tmpType,_tmpCoachId);
            }  else  {
              // An all-NULL row yields a null session, but it still gets its child lists and a
              // result entry.
              _tmpRunSession = null;
            }
            // The first pass stored a list for every key, so this lookup normally finds the filled
            // list; the empty fallback keeps a null list from reaching the constructor.
            ArrayList<RunSessionWayPointEntity> _tmpRunSessionWayPointsCollection_1 = _collectionRunSessionWayPoints.get(_cursor.getLong(_cursorIndexOfStartedAt));
            if (_tmpRunSessionWayPointsCollection_1 == null) {
              _tmpRunSessionWayPointsCollection_1 = new ArrayList<RunSessionWayPointEntity>();
            }
            ArrayList<RunSessionMetaEntity> _tmpRunSessionMetasCollection_1 = _collectionRunSessionMetas.get(_cursor.getLong(_cursorIndexOfStartedAt));
            if (_tmpRunSessionMetasCollection_1 == null) {
              _tmpRunSessionMetasCollection_1 = new ArrayList<RunSessionMetaEntity>();
            }
            ArrayList<RunSessionRawWayPointEntity> _tmpRunSessionRawWayPointsCollection_1 = _collectionRunSessionRawWayPoints.get(_cursor.getLong(_cursorIndexOfStartedAt));
            if (_tmpRunSessionRawWayPointsCollection_1 == null) {
              _tmpRunSessionRawWayPointsCollection_1 = new ArrayList<RunSessionRawWayPointEntity>();
            }
            ArrayList<RunSessionEventEntity> _tmpRunSessionEventsCollection_1 = _collectionRunSessionEvents.get(_cursor.getLong(_cursorIndexOfStartedAt));
            if (_tmpRunSessionEventsCollection_1 == null) {
              _tmpRunSessionEventsCollection_1 = new ArrayList<RunSessionEventEntity>();
            }
            ArrayList<RunSessionHeartRateEntity> _tmpRunSessionHeartRatesCollection_1 = _collectionRunSessionHeartRates.get(_cursor.getLong(_cursorIndexOfStartedAt));
            if (_tmpRunSessionHeartRatesCollection_1 == null) {
              _tmpRunSessionHeartRatesCollection_1 = new ArrayList<RunSessionHeartRateEntity>();
            }
            ArrayList<RunSessionHeartRateZoneEntity> _tmpRunSessionHeartRateZonesCollection_1 = _collectionRunSessionHeartRateZones.get(_cursor.getLong(_cursorIndexOfStartedAt));
            if (_tmpRunSessionHeartRateZonesCollection_1 == null) {
              _tmpRunSessionHeartRateZonesCollection_1 = new ArrayList<RunSessionHeartRateZoneEntity>();
            }
            ArrayList<RunSessionSegmentEntity> _tmpRunSessionSegmentsCollection_1 = _collectionRunSessionSegments.get(_cursor.getLong(_cursorIndexOfStartedAt));
            if (_tmpRunSessionSegmentsCollection_1 == null) {
              _tmpRunSessionSegmentsCollection_1 = new ArrayList<RunSessionSegmentEntity>();
            }
            // Example: sessions with start times 1000 and 2000 and three way points stored under
            // 1000 give two items, the first with three way points and the second with an empty
            // list.
            _item = new RunSessionWithWayPoints(_tmpRunSession,_tmpRunSessionWayPointsCollection_1,_tmpRunSessionMetasCollection_1,_tmpRunSessionRawWayPointsCollection_1,_tmpRunSessionEventsCollection_1,_tmpRunSessionHeartRatesCollection_1,_tmpRunSessionHeartRateZonesCollection_1,_tmpRunSessionSegmentsCollection_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping throws, which ends this run of the callable with
          // an error.
          _cursor.close();
        }
      }
    });
  }

  // Reports that no type converters have to be supplied from outside; the Converters used by this
  // class is created directly in its own field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Fills each list in the map with the way-point rows whose `run_session_started_at` equals that
  // list's key. The map doubles as input, since its keys are the session start times, and as
  // output, since its lists receive the rows.
  private void __fetchRelationshiprunSessionWayPointsAsbeMeltemexStart2runDatabaseEntitiesRunSessionWayPointEntity(
      final LongSparseArray<ArrayList<RunSessionWayPointEntity>> _map) {
    // An empty map means there are no sessions, so no query runs and an empty IN list is never
    // built.
    if (_map.isEmpty()) {
      return;
    }
    // split into chunks if the map exceeds the bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Too many keys would exceed SQLite's bind parameter limit, so the keys are split into
      // chunks and each chunk is handled by a recursive call.
      LongSparseArray<ArrayList<RunSessionWayPointEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<RunSessionWayPointEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The chunk map holds the very same list objects as the outer map, so rows added during
        // the recursive call land in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is queried at once; with a limit of 999, 2000 keys give calls of 999, 999
        // and then 2.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiprunSessionWayPointsAsbeMeltemexStart2runDatabaseEntitiesRunSessionWayPointEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<RunSessionWayPointEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Queries the last, partly filled chunk; when the key count is an exact multiple of the
      // limit, nothing is left over and this call is skipped.
      if (_tmpIndex > 0) {
        __fetchRelationshiprunSessionWayPointsAsbeMeltemexStart2runDatabaseEntitiesRunSessionWayPointEntity(_tmpInnerMap);
      }
      return;
    }
    // The IN clause gets one placeholder for each key, so the SQL text changes with the chunk
    // size.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `run_session_started_at`,`lat`,`lon`,`alt`,`time`,`speed`,`kcal`,`distance`,`timePassed`,`paused`,`heart_rate` FROM `run_session_way_points` WHERE `run_session_started_at` IN (");
    final int _inputSize = _map.size();
    // Appends n comma-separated question marks, for example ?,?,? for three keys.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order, from parameter 1 up to the key count, which matches
    // the placeholder count exactly.
    for (int i = 0; i < _map.size(); i++) {
      long _item;
      _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // false: the cursor is read only once, front to back, so no in-memory copy is requested.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the key column is somehow absent, the method returns early and the lists stay empty;
      // the finally block still closes the cursor.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "run_session_started_at");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions are safe here because the SELECT names its columns in this exact order;
      // reordering the SELECT means changing these indices too.
      final int _cursorIndexOfRunSessionStartedAt = 0;
      final int _cursorIndexOfLat = 1;
      final int _cursorIndexOfLon = 2;
      final int _cursorIndexOfAlt = 3;
      final int _cursorIndexOfTime = 4;
      final int _cursorIndexOfSpeed = 5;
      final int _cursorIndexOfKcal = 6;
      final int _cursorIndexOfDistance = 7;
      final int _cursorIndexOfTimePassed = 8;
      final int _cursorIndexOfPaused = 9;
      final int _cursorIndexOfHeartRate = 10;
      // No ORDER BY is used, so the order of way points within a list is whatever order SQLite
      // returns.
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Looks up the list for this row's session; a row whose key has no list is skipped.
        final ArrayList<RunSessionWayPointEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final RunSessionWayPointEntity _item_1;
          final long _tmpRunSessionStartedAt;
          _tmpRunSessionStartedAt = _cursor.getLong(_cursorIndexOfRunSessionStartedAt);
          final double _tmpLat;
          _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
          final double _tmpLon;
          _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
          final double _tmpAlt;
          _tmpAlt = _cursor.getDouble(_cursorIndexOfAlt);
          final long _tmpTime;
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
          final float _tmpSpeed;
          _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
          final int _tmpKcal;
          _tmpKcal = _cursor.getInt(_cursorIndexOfKcal);
          final int _tmpDistance;
          _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
          final long _tmpTimePassed;
          _tmpTimePassed = _cursor.getLong(_cursorIndexOfTimePassed);
          final boolean _tmpPaused;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfPaused);
          // Stored 0 or 1; any nonzero value means paused.
          _tmpPaused = _tmp != 0;
          final Integer _tmpHeartRate;
          // Heart rate is the only nullable way-point field, so a missing reading stays null
          // rather than becoming 0.
          if (_cursor.isNull(_cursorIndexOfHeartRate)) {
            _tmpHeartRate = null;
          } else {
            _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
          }
          _item_1 = new RunSessionWayPointEntity(_tmpRunSessionStartedAt,_tmpLat,_tmpLon,_tmpAlt,_tmpTime,_tmpSpeed,_tmpKcal,_tmpDistance,_tmpTimePassed,_tmpPaused,_tmpHeartRate);
          // Appends to the shared list, so the result item built later by the caller sees this way
          // point.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closes the cursor on both normal and early return.
      _cursor.close();
    }
  }

  // Same chunked IN-query pattern as the way-point fetch, here loading name and value pairs for
  // each session.
  private void __fetchRelationshiprunSessionMetaAsbeMeltemexStart2runDatabaseEntitiesRunSessionMetaEntity(
      final LongSparseArray<ArrayList<RunSessionMetaEntity>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // split into chunks if the map exceeds the bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<RunSessionMetaEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<RunSessionMetaEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiprunSessionMetaAsbeMeltemexStart2runDatabaseEntitiesRunSessionMetaEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<RunSessionMetaEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshiprunSessionMetaAsbeMeltemexStart2runDatabaseEntitiesRunSessionMetaEntity(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Only three columns are selected, and their positions 0 to 2 are hard-coded below.
    _stringBuilder.append("SELECT `run_session_started_at`,`name`,`value` FROM `run_session_meta` WHERE `run_session_started_at` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item;
      _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "run_session_started_at");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfRunSessionStartedAt = 0;
      final int _cursorIndexOfName = 1;
      final int _cursorIndexOfValue = 2;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Several rows with the same key all append to one list, so a session can have any number
        // of meta entries, including duplicate names.
        final ArrayList<RunSessionMetaEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final RunSessionMetaEntity _item_1;
          final long _tmpRunSessionStartedAt;
          _tmpRunSessionStartedAt = _cursor.getLong(_cursorIndexOfRunSessionStartedAt);
          final String _tmpName;
          // Both name and value may be NULL and are passed on as null strings.
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpValue;
          if (_cursor.isNull(_cursorIndexOfValue)) {
            _tmpValue = null;
          } else {
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
          }
          _item_1 = new RunSessionMetaEntity(_tmpRunSessionStartedAt,_tmpName,_tmpValue);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Loads the raw location samples for each session, using the same empty check, chunking,
  // placeholder binding and map filling as the other fetch methods.
  private void __fetchRelationshiprunSessionRawWayPointsAsbeMeltemexStart2runDatabaseEntitiesRunSessionRawWayPointEntity(
      final LongSparseArray<ArrayList<RunSessionRawWayPointEntity>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // split into chunks if the map exceeds the bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<RunSessionRawWayPointEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<RunSessionRawWayPointEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiprunSessionRawWayPointsAsbeMeltemexStart2runDatabaseEntitiesRunSessionRawWayPointEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<RunSessionRawWayPointEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshiprunSessionRawWayPointsAsbeMeltemexStart2runDatabaseEntitiesRunSessionRawWayPointEntity(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Fourteen columns are selected; the index constants 0 to 13 below must follow this order
    // exactly.
    _stringBuilder.append("SELECT `run_session_started_at`,`time`,`lat`,`lon`,`alt`,`speed`,`horizontalAccuracy`,`verticalAccuracy`,`bearing`,`paused`,`location_status`,`location_status_info`,`location_provider`,`heart_rate` FROM `run_session_raw_way_points` WHERE `run_session_started_at` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item;
      _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "run_session_started_at");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfRunSessionStartedAt = 0;
      final int _cursorIndexOfTime = 1;
      final int _cursorIndexOfLat = 2;
      final int _cursorIndexOfLon = 3;
      final int _cursorIndexOfAlt = 4;
      final int _cursorIndexOfSpeed = 5;
      final int _cursorIndexOfHorizontalAccuracy = 6;
      final int _cursorIndexOfVerticalAccuracy = 7;
      final int _cursorIndexOfBearing = 8;
      final int _cursorIndexOfPaused = 9;
      final int _cursorIndexOfLocationStatus = 10;
      final int _cursorIndexOfLocationStatusInfo = 11;
      final int _cursorIndexOfLocationProvider = 12;
      final int _cursorIndexOfHeartRate = 13;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<RunSessionRawWayPointEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final RunSessionRawWayPointEntity _item_1;
          final long _tmpRunSessionStartedAt;
          _tmpRunSessionStartedAt = _cursor.getLong(_cursorIndexOfRunSessionStartedAt);
          final long _tmpTime;
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
          final double _tmpLat;
          _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
          final double _tmpLon;
          _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
          final double _tmpAlt;
          _tmpAlt = _cursor.getDouble(_cursorIndexOfAlt);
          final float _tmpSpeed;
          _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
          // Accuracy and bearing are read with getFloat, which yields 0 for NULL cells, so a
          // missing value cannot be told apart from a real zero here.
          final float _tmpHorizontalAccuracy;
          _tmpHorizontalAccuracy = _cursor.getFloat(_cursorIndexOfHorizontalAccuracy);
          final float _tmpVerticalAccuracy;
          _tmpVerticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
          final float _tmpBearing;
          _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
          final boolean _tmpPaused;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfPaused);
          _tmpPaused = _tmp != 0;
          final LocationStatus _tmpLocationStatus;
          final String _tmp_1;
          // The status text is read as null when missing and then handed to the converter, which
          // decides what a null becomes.
          if (_cursor.isNull(_cursorIndexOfLocationStatus)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfLocationStatus);
          }
          // Converts the stored status string back into a LocationStatus value.
          _tmpLocationStatus = __converters.stringToLocationStatus(_tmp_1);
          final String _tmpLocationStatusInfo;
          if (_cursor.isNull(_cursorIndexOfLocationStatusInfo)) {
            _tmpLocationStatusInfo = null;
          } else {
            _tmpLocationStatusInfo = _cursor.getString(_cursorIndexOfLocationStatusInfo);
          }
          final String _tmpLocationProvider;
          if (_cursor.isNull(_cursorIndexOfLocationProvider)) {
            _tmpLocationProvider = null;
          } else {
            _tmpLocationProvider = _cursor.getString(_cursorIndexOfLocationProvider);
          }
          final Integer _tmpHeartRate;
          if (_cursor.isNull(_cursorIndexOfHeartRate)) {
            _tmpHeartRate = null;
          } else {
            _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
          }
          // Built with the same argument order as the columns selected above, except that fields
          // with a converter pass the converted value.
          _item_1 = new RunSessionRawWayPointEntity(_tmpRunSessionStartedAt,_tmpTime,_tmpLat,_tmpLon,_tmpAlt,_tmpSpeed,_tmpHorizontalAccuracy,_tmpVerticalAccuracy,_tmpBearing,_tmpPaused,_tmpLocationStatus,_tmpLocationStatusInfo,_tmpLocationProvider,_tmpHeartRate);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Loads the event rows for each session through the same chunked IN query, turning the stored
  // event type text back into an enum.
  private void __fetchRelationshiprunSessionEventAsbeMeltemexStart2runDatabaseEntitiesRunSessionEventEntity(
      final LongSparseArray<ArrayList<RunSessionEventEntity>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // split into chunks if the map exceeds the bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<RunSessionEventEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<RunSessionEventEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiprunSessionEventAsbeMeltemexStart2runDatabaseEntitiesRunSessionEventEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<RunSessionEventEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshiprunSessionEventAsbeMeltemexStart2runDatabaseEntitiesRunSessionEventEntity(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The three selected columns map to index constants 0, 1 and 2, in this order.
    _stringBuilder.append("SELECT `run_session_started_at`,`event_type`,`time` FROM `run_session_event` WHERE `run_session_started_at` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item;
      _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "run_session_started_at");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfRunSessionStartedAt = 0;
      final int _cursorIndexOfEventType = 1;
      final int _cursorIndexOfTime = 2;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<RunSessionEventEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final RunSessionEventEntity _item_1;
          final long _tmpRunSessionStartedAt;
          _tmpRunSessionStartedAt = _cursor.getLong(_cursorIndexOfRunSessionStartedAt);
          final RunSessionEventType _tmpEventType;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfEventType)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfEventType);
          }
          // A NULL event_type is passed to the converter as null, so what the entity ends up
          // holding is decided by Converters.
          _tmpEventType = __converters.stringToEventType(_tmp);
          final long _tmpTime;
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
          _item_1 = new RunSessionEventEntity(_tmpRunSessionStartedAt,_tmpEventType,_tmpTime);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Loads the heart-rate samples for each session through the same chunked IN query.
  private void __fetchRelationshiprunSessionHeartRateAsbeMeltemexStart2runDatabaseEntitiesRunSessionHeartRateEntity(
      final LongSparseArray<ArrayList<RunSessionHeartRateEntity>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // split into chunks if the map exceeds the bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<RunSessionHeartRateEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<RunSessionHeartRateEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiprunSessionHeartRateAsbeMeltemexStart2runDatabaseEntitiesRunSessionHeartRateEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<RunSessionHeartRateEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshiprunSessionHeartRateAsbeMeltemexStart2runDatabaseEntitiesRunSessionHeartRateEntity(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The four selected columns map to index constants 0 to 3, in this order.
    _stringBuilder.append("SELECT `run_session_started_at`,`heart_rate`,`distance`,`time` FROM `run_session_heart_rate` WHERE `run_session_started_at` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item;
      _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "run_session_started_at");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfRunSessionStartedAt = 0;
      final int _cursorIndexOfHeartRate = 1;
      final int _cursorIndexOfDistance = 2;
      final int _cursorIndexOfTime = 3;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<RunSessionHeartRateEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final RunSessionHeartRateEntity _item_1;
          final long _tmpRunSessionStartedAt;
          _tmpRunSessionStartedAt = _cursor.getLong(_cursorIndexOfRunSessionStartedAt);
          final int _tmpHeartRate;
          // Heart rate here is a primitive int, so a NULL cell cannot be told apart from a reading
          // of 0.
          _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
          final double _tmpDistance;
          // Distance here is read as a double, unlike the float distance on the session row.
          _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
          final long _tmpTime;
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
          _item_1 = new RunSessionHeartRateEntity(_tmpRunSessionStartedAt,_tmpHeartRate,_tmpDistance,_tmpTime);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Loads the heart-rate zone bounds for each session, with the intensity level stored as text and
  // turned back into an enum.
  private void __fetchRelationshiprunSessionHeartRateZoneAsbeMeltemexStart2runDatabaseEntitiesRunSessionHeartRateZoneEntity(
      final LongSparseArray<ArrayList<RunSessionHeartRateZoneEntity>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // split into chunks if the map exceeds the bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<RunSessionHeartRateZoneEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<RunSessionHeartRateZoneEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiprunSessionHeartRateZoneAsbeMeltemexStart2runDatabaseEntitiesRunSessionHeartRateZoneEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<RunSessionHeartRateZoneEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshiprunSessionHeartRateZoneAsbeMeltemexStart2runDatabaseEntitiesRunSessionHeartRateZoneEntity(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The four selected columns map to index constants 0 to 3, in this order.
    _stringBuilder.append("SELECT `run_session_started_at`,`intensity_level`,`min`,`max` FROM `run_session_heart_rate_zone` WHERE `run_session_started_at` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item;
      _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "run_session_started_at");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfRunSessionStartedAt = 0;
      final int _cursorIndexOfIntensityLevel = 1;
      final int _cursorIndexOfMin = 2;
      final int _cursorIndexOfMax = 3;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<RunSessionHeartRateZoneEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final RunSessionHeartRateZoneEntity _item_1;
          final long _tmpRunSessionStartedAt;
          _tmpRunSessionStartedAt = _cursor.getLong(_cursorIndexOfRunSessionStartedAt);
          final IntensityLevel _tmpIntensityLevel;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfIntensityLevel)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfIntensityLevel);
          }
          // Converts the stored intensity text back into an IntensityLevel, null when the column
          // is NULL.
          _tmpIntensityLevel = __converters.stringToIntensityLevel(_tmp);
          final int _tmpMin;
          // Min and max are read as primitive ints, so NULL bounds come back as 0.
          _tmpMin = _cursor.getInt(_cursorIndexOfMin);
          final int _tmpMax;
          _tmpMax = _cursor.getInt(_cursorIndexOfMax);
          _item_1 = new RunSessionHeartRateZoneEntity(_tmpRunSessionStartedAt,_tmpIntensityLevel,_tmpMin,_tmpMax);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Loads the segments for each session; unlike the other child tables, these rows carry their own
  // id column.
  private void __fetchRelationshiprunSessionSegmentAsbeMeltemexStart2runDatabaseEntitiesRunSessionSegmentEntity(
      final LongSparseArray<ArrayList<RunSessionSegmentEntity>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // split into chunks if the map exceeds the bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<RunSessionSegmentEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<RunSessionSegmentEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiprunSessionSegmentAsbeMeltemexStart2runDatabaseEntitiesRunSessionSegmentEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<RunSessionSegmentEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshiprunSessionSegmentAsbeMeltemexStart2runDatabaseEntitiesRunSessionSegmentEntity(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // segment_id comes first here, so the session key sits at position 1 rather than 0.
    _stringBuilder.append("SELECT `segment_id`,`run_session_started_at`,`time`,`distance`,`intensity_level` FROM `run_session_segment` WHERE `run_session_started_at` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item;
      _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The key index is found by name, which makes it 1 here; the hard-coded key constant below
      // must agree with it.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "run_session_started_at");
      if (_itemKeyIndex == -1) {
        return;
      }
      // The id is kept on the entity, so the segments' own identifiers survive the round trip.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfRunSessionStartedAt = 1;
      final int _cursorIndexOfTime = 2;
      final int _cursorIndexOfDistance = 3;
      final int _cursorIndexOfIntensityLevel = 4;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<RunSessionSegmentEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final RunSessionSegmentEntity _item_1;
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          final long _tmpRunSessionStartedAt;
          _tmpRunSessionStartedAt = _cursor.getLong(_cursorIndexOfRunSessionStartedAt);
          final int _tmpTime;
          // Segment time is read as an int, while the session and event times use long.
          _tmpTime = _cursor.getInt(_cursorIndexOfTime);
          final double _tmpDistance;
          _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
          final IntensityLevel _tmpIntensityLevel;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfIntensityLevel)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfIntensityLevel);
          }
          _tmpIntensityLevel = __converters.stringToIntensityLevel(_tmp);
          _item_1 = new RunSessionSegmentEntity(_tmpId,_tmpRunSessionStartedAt,_tmpTime,_tmpDistance,_tmpIntensityLevel);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
