/*
 * Keeps the set of supported Bluetooth device ids in supported_bluetooth_devices. Writes go
 * through an insertion adapter for one or many devices and through a shared DELETE statement that
 * clears the table. Each write returns a Completable that opens its own transaction on
 * subscription. getDevices returns a Flowable that reruns its SELECT whenever Room reports a
 * change to the table, so writes made through this class reach its subscribers without a new call.
 */
package be.meltemex.start2run.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import be.meltemex.start2run.database.entities.SupportedBluetoothDeviceEntity;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SupportedBluetoothDeviceDao_Impl implements SupportedBluetoothDeviceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SupportedBluetoothDeviceEntity> __insertionAdapterOfSupportedBluetoothDeviceEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SupportedBluetoothDeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSupportedBluetoothDeviceEntity = new EntityInsertionAdapter<SupportedBluetoothDeviceEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `supported_bluetooth_devices` (`device_id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SupportedBluetoothDeviceEntity value) {
        // The device id is the only column, so an entity is fully described by this single bound
        // value.
        stmt.bindLong(1, value.getDeviceId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM supported_bluetooth_devices";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final SupportedBluetoothDeviceEntity device) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSupportedBluetoothDeviceEntity.insert(device);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // This uses the same statement as the single insert, applied to each device inside one
  // transaction, so a conflict on any id keeps none of them.
  @Override
  public Completable insert(final List<SupportedBluetoothDeviceEntity> devices) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSupportedBluetoothDeviceEntity.insert(devices);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement has no placeholders, so it is taken and executed as is, then
        // returned in finally for the next call.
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

  @Override
  public Flowable<List<SupportedBluetoothDeviceEntity>> getDevices() {
    final String _sql = "SELECT * FROM supported_bluetooth_devices";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name array tells Room which invalidations re-trigger call; false means the query
    // is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"supported_bluetooth_devices"}, new Callable<List<SupportedBluetoothDeviceEntity>>() {
      @Override
      public List<SupportedBluetoothDeviceEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
          // The list is sized from the row count up front; an empty table yields an empty list
          // rather than null.
          final List<SupportedBluetoothDeviceEntity> _result = new ArrayList<SupportedBluetoothDeviceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SupportedBluetoothDeviceEntity _item;
            final long _tmpDeviceId;
            _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
            _item = new SupportedBluetoothDeviceEntity(_tmpDeviceId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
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
}
