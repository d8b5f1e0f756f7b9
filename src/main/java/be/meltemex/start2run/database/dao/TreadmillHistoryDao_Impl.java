/*
 * Stores and reads treadmill connection history in the treadmill_history table through Room,
 * handing results back as RxJava types. The constructor builds two statement adapters that share
 * the one RoomDatabase: an insert adapter that replaces clashing rows and an update adapter that
 * matches rows by device address. insert and update each wrap one adapter call in a transaction
 * inside a deferred Completable, so no SQL runs until something subscribes. getTreadmillHistory
 * returns a Flowable that reruns a full-table select whenever Room reports a change to
 * treadmill_history, and maps each row into a TreadmillHistoryEntity.
 */
package be.meltemex.start2run.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import be.meltemex.start2run.database.entities.TreadmillHistoryEntity;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TreadmillHistoryDao_Impl implements TreadmillHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TreadmillHistoryEntity> __insertionAdapterOfTreadmillHistoryEntity;

  private final EntityDeletionOrUpdateAdapter<TreadmillHistoryEntity> __updateAdapterOfTreadmillHistoryEntity;

  public TreadmillHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once per DAO and reused by every insert. INSERT OR REPLACE means a row that collides
    // with an existing row on a unique or primary key removes that row instead of failing.
    this.__insertionAdapterOfTreadmillHistoryEntity = new EntityInsertionAdapter<TreadmillHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `treadmill_history` (`device_address`,`last_connection_time`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TreadmillHistoryEntity value) {
        if (value.getDeviceAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDeviceAddress());
        }
        stmt.bindLong(2, value.getLastConnectionTime());
      }
    };
    // handle() runs this statement for the entity. The address fills both SET and WHERE, so an
    // update can change last_connection_time but never moves a row to another address. An entity
    // whose address matches no row changes nothing.
    this.__updateAdapterOfTreadmillHistoryEntity = new EntityDeletionOrUpdateAdapter<TreadmillHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `treadmill_history` SET `device_address` = ?,`last_connection_time` = ? WHERE `device_address` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TreadmillHistoryEntity value) {
        if (value.getDeviceAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDeviceAddress());
        }
        stmt.bindLong(2, value.getLastConnectionTime());
        // Placeholder 3 is the WHERE key. A null address binds NULL here, and because NULL = NULL
        // is not true in SQL, such an update matches no row.
        if (value.getDeviceAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceAddress());
        }
      }
    };
  }

  @Override
  public Completable insert(final TreadmillHistoryEntity treadmillHistory) {
    // fromCallable defers the work, so each subscription runs the transaction again. An exception
    // from the adapter reaches the subscriber as onError.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTreadmillHistoryEntity.insert(treadmillHistory);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // setTransactionSuccessful is reached only when the insert did not throw; without it,
          // endTransaction rolls the write back.
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable update(final TreadmillHistoryEntity treadmillHistory) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfTreadmillHistoryEntity.handle(treadmillHistory);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Flowable<List<TreadmillHistoryEntity>> getTreadmillHistory() {
    final String _sql = "select * from treadmill_history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passing false runs the query outside a transaction. Room watches the listed table, so any
    // write made through insert or update makes call() run again and emit a fresh list.
    return RxRoom.createFlowable(__db, false, new String[]{"treadmill_history"}, new Callable<List<TreadmillHistoryEntity>>() {
      @Override
      public List<TreadmillHistoryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name rather than by position, so the mapping holds whatever
          // column order select * yields. A missing column throws.
          final int _cursorIndexOfDeviceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "device_address");
          final int _cursorIndexOfLastConnectionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connection_time");
          final List<TreadmillHistoryEntity> _result = new ArrayList<TreadmillHistoryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TreadmillHistoryEntity _item;
            final String _tmpDeviceAddress;
            if (_cursor.isNull(_cursorIndexOfDeviceAddress)) {
              _tmpDeviceAddress = null;
            } else {
              _tmpDeviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
            }
            final long _tmpLastConnectionTime;
            _tmpLastConnectionTime = _cursor.getLong(_cursorIndexOfLastConnectionTime);
            _item = new TreadmillHistoryEntity(_tmpDeviceAddress,_tmpLastConnectionTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is shared by every rerun and goes back only when this callable is
        // garbage collected, not when a subscriber cancels.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
