/*
 * Stores trainings in the trainings table and reads one back together with its segments. insert
 * and delete are blocking calls that each run in their own transaction, the delete through a
 * shared statement keyed by id. getTraining returns a Maybe whose query runs inside a transaction.
 * It reads the matching training rows, collects their ids into a sparse array of empty lists,
 * fills those lists with one batched IN query over the segments table, and then builds the result
 * from the first row. The segment lists are shared between the lookup helper and the result, so
 * filling the array is what attaches segments to the training.
 */
package be.meltemex.start2run.database.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import be.meltemex.start2run.database.Converters;
import be.meltemex.start2run.database.entities.SegmentEntity;
import be.meltemex.start2run.database.entities.TrainingEntity;
import be.meltemex.start2run.database.model.TrainingWithSegments;
import be.meltemex.start2run.model.IntensityLevel;
import be.meltemex.start2run.model.LimitType;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrainingDao_Impl implements TrainingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TrainingEntity> __insertionAdapterOfTrainingEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final Converters __converters = new Converters();

  public TrainingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrainingEntity = new EntityInsertionAdapter<TrainingEntity>(__db) {
      @Override
      public String createQuery() {
        // Ten columns are bound by position; nullable text and limit fields become SQL NULL, and
        // both limit types are turned into text by the converter.
        return "INSERT OR ABORT INTO `trainings` (`id`,`name`,`description`,`period`,`limitType`,`limit`,`segmentsLimitType`,`segmentsLimit`,`number`,`audioIntroUrl`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrainingEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        stmt.bindLong(4, value.getPeriod());
        final String _tmp;
        _tmp = __converters.limitTypeToString(value.getLimitType());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        // limit is a nullable Integer and is unboxed only when present, while segmentsLimit is
        // always bound as a plain number.
        if (value.getLimit() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getLimit());
        }
        final String _tmp_1;
        _tmp_1 = __converters.limitTypeToString(value.getSegmentsLimitType());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        stmt.bindLong(8, value.getSegmentsLimit());
        stmt.bindLong(9, value.getNumber());
        if (value.getAudioIntroUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAudioIntroUrl());
        }
      }
    };
    // This shared DELETE is reused across calls; it removes only the training row, and this
    // statement does not touch segments rows.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM trainings WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TrainingEntity training) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrainingEntity.insert(training);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final int id) {
    __db.assertNotSuspendingTransaction();
    // The statement is taken and bound before the transaction begins and released in finally, so a
    // failed delete still frees it; an id with no row deletes nothing without error.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public Maybe<TrainingWithSegments> getTraining(final int id) {
    final String _sql = "SELECT * FROM trainings WHERE id = ?";
    // The query is acquired and bound with the id now, but it runs only when the Maybe is
    // subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return Maybe.fromCallable(new Callable<TrainingWithSegments>() {
      @Override
      public TrainingWithSegments call() throws Exception {
        // The training and its segments are read in one transaction, so both queries see the same
        // data.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "period");
            final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limitType");
            final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "limit");
            final int _cursorIndexOfSegmentsLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentsLimitType");
            final int _cursorIndexOfSegmentsLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentsLimit");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfAudioIntroUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audioIntroUrl");
            // Maps each training id to the list that will receive its segments; the get before put
            // keeps one list per id, and LongSparseArray keeps its keys sorted.
            final LongSparseArray<ArrayList<SegmentEntity>> _collectionSegments = new LongSparseArray<ArrayList<SegmentEntity>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<SegmentEntity> _tmpSegmentsCollection = _collectionSegments.get(_tmpKey);
              if (_tmpSegmentsCollection == null) {
                _tmpSegmentsCollection = new ArrayList<SegmentEntity>();
                _collectionSegments.put(_tmpKey, _tmpSegmentsCollection);
              }
            }
            // The first pass only gathered keys; rewinding to before the first row lets the second
            // pass read the same rows again.
            _cursor.moveToPosition(-1);
            // Fills the lists in place before any entity is built, so the lists attached below
            // already hold their segments.
            __fetchRelationshipsegmentsAsbeMeltemexStart2runDatabaseEntitiesSegmentEntity(_collectionSegments);
            final TrainingWithSegments _result;
            // Only the first row is used; with an id that matches nothing, the cursor is empty,
            // the callable returns null and the Maybe completes without a value.
            if(_cursor.moveToFirst()) {
              final TrainingEntity _tmpTraining;
              // The training is built unless every column is NULL, in which case the result still
              // carries the segment list but with a null training.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfPeriod) && _cursor.isNull(_cursorIndexOfLimitType) && _cursor.isNull(_cursorIndexOfLimit) && _cursor.isNull(_cursorIndexOfSegmentsLimitType) && _cursor.isNull(_cursorIndexOfSegmentsLimit) && _cursor.isNull(_cursorIndexOfNumber) && _cursor.isNull(_cursorIndexOfAudioIntroUrl))) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                  _tmpDescription = null;
                } else {
                  _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final int _tmpPeriod;
                _tmpPeriod = _cursor.getInt(_cursorIndexOfPeriod);
                final LimitType _tmpLimitType;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfLimitType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfLimitType);
                }
                // The converter receives the raw text or null and decides the LimitType;
                // segmentsLimitType below is handled the same way.
                _tmpLimitType = __converters.stringToLimitType(_tmp);
                final Integer _tmpLimit;
                if (_cursor.isNull(_cursorIndexOfLimit)) {
                  _tmpLimit = null;
                } else {
                  _tmpLimit = _cursor.getInt(_cursorIndexOfLimit);
                }
                final LimitType _tmpSegmentsLimitType;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfSegmentsLimitType)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfSegmentsLimitType);
                }
                _tmpSegmentsLimitType = __converters.stringToLimitType(_tmp_1);
                final int _tmpSegmentsLimit;
                _tmpSegmentsLimit = _cursor.getInt(_cursorIndexOfSegmentsLimit);
                final int _tmpNumber;
                _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                final String _tmpAudioIntroUrl;
                if (_cursor.isNull(_cursorIndexOfAudioIntroUrl)) {
                  _tmpAudioIntroUrl = null;
                } else {
                  _tmpAudioIntroUrl = _cursor.getString(_cursorIndexOfAudioIntroUrl);
                }
                _tmpTraining = new TrainingEntity(_tmpId,_tmpName,_tmpDescription,_tmpPeriod,_tmpLimitType,_tmpLimit,_tmpSegmentsLimitType,_tmpSegmentsLimit,_tmpNumber,_tmpAudioIntroUrl);
              }  else  {
                _tmpTraining = null;
              }
              // Looks up the list filled by the helper under this row's id; a missing entry falls
              // back to a fresh empty list, so the result never holds a null list.
              ArrayList<SegmentEntity> _tmpSegmentsCollection_1 = _collectionSegments.get(_cursor.getLong(_cursorIndexOfId));
              if (_tmpSegmentsCollection_1 == null) {
                _tmpSegmentsCollection_1 = new ArrayList<SegmentEntity>();
              }
              _result = new TrainingWithSegments(_tmpTraining,_tmpSegmentsCollection_1);
            } else {
              _result = null;
            }
            // This is reached only when reading succeeded; an exception skips it and
            // endTransaction rolls back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Loads every segment whose trainingId is a key of the map and appends it to that key's list, so
  // the caller sees the results through the lists it already holds.
  private void __fetchRelationshipsegmentsAsbeMeltemexStart2runDatabaseEntitiesSegmentEntity(
      final LongSparseArray<ArrayList<SegmentEntity>> _map) {
    // No keys means no query at all.
    if (_map.isEmpty()) {
      return;
    }
    // split into chunks if the map exceeds the bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Each chunk copies references to the caller's lists rather than the lists themselves, so
      // segments added during a chunk's query land in the original map's lists.
      LongSparseArray<ArrayList<SegmentEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<SegmentEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // Example with Room's limit of 999: 2,500 keys are sent as chunks of 999 and 999, and the
        // remaining 502 go out after the loop; each chunk is at or below the limit, so the
        // recursive call takes the single-query path.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipsegmentsAsbeMeltemexStart2runDatabaseEntitiesSegmentEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<SegmentEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipsegmentsAsbeMeltemexStart2runDatabaseEntitiesSegmentEntity(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`type`,`limitType`,`limit`,`intensityLevel`,`weight`,`trainingId` FROM `segments` WHERE `trainingId` IN (");
    final int _inputSize = _map.size();
    // There is one placeholder per key, so three keys give IN (?,?,?) and the argument count
    // equals the key count.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order, which matches the order of the placeholders.
    for (int i = 0; i < _map.size(); i++) {
      long _item;
      _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The column is looked up by name because trainingId decides which list a row belongs to; if
      // the column is absent, the method returns with the lists left empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "trainingId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed indexes are valid because the SELECT names its seven columns in this order.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfType = 1;
      final int _cursorIndexOfLimitType = 2;
      final int _cursorIndexOfLimit = 3;
      final int _cursorIndexOfIntensityLevel = 4;
      final int _cursorIndexOfWeight = 5;
      final int _cursorIndexOfTrainingId = 6;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<SegmentEntity> _tmpRelation = _map.get(_tmpKey);
        // Rows whose trainingId is not a key are skipped rather than added anywhere.
        if (_tmpRelation != null) {
          final SegmentEntity _item_1;
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          final String _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getString(_cursorIndexOfType);
          }
          final LimitType _tmpLimitType;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfLimitType)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfLimitType);
          }
          _tmpLimitType = __converters.stringToLimitType(_tmp);
          final int _tmpLimit;
          _tmpLimit = _cursor.getInt(_cursorIndexOfLimit);
          final IntensityLevel _tmpIntensityLevel;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfIntensityLevel)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfIntensityLevel);
          }
          // Intensity level goes through the converter the same way as limit type, with a NULL
          // column passed as null.
          _tmpIntensityLevel = __converters.stringToIntensityLevel(_tmp_1);
          final int _tmpWeight;
          _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
          final int _tmpTrainingId;
          _tmpTrainingId = _cursor.getInt(_cursorIndexOfTrainingId);
          _item_1 = new SegmentEntity(_tmpId,_tmpType,_tmpLimitType,_tmpLimit,_tmpIntensityLevel,_tmpWeight,_tmpTrainingId);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // The cursor is closed on every path, including the early return when trainingId is missing.
      _cursor.close();
    }
  }
}
