/*
 * Records each raw location fix of a run session in run_session_raw_way_points. The insertion
 * adapter spreads one entity over fourteen placeholders, turning the paused flag into 1 or 0, the
 * location status into text and nullable fields into SQL NULL. insert commits the row in its own
 * transaction when its Completable is subscribed.
 */
package be.meltemex.start2run.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import be.meltemex.start2run.database.Converters;
import be.meltemex.start2run.database.entities.RunSessionRawWayPointEntity;

import io.reactivex.Completable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RunSessionRawWayPointDao_Impl implements RunSessionRawWayPointDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RunSessionRawWayPointEntity> __insertionAdapterOfRunSessionRawWayPointEntity;

  private final Converters __converters = new Converters();

  public RunSessionRawWayPointDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRunSessionRawWayPointEntity = new EntityInsertionAdapter<RunSessionRawWayPointEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `run_session_raw_way_points` (`run_session_started_at`,`time`,`lat`,`lon`,`alt`,`speed`,`horizontalAccuracy`,`verticalAccuracy`,`bearing`,`paused`,`location_status`,`location_status_info`,`location_provider`,`heart_rate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RunSessionRawWayPointEntity value) {
        // Bind positions follow the column order in createQuery, so adding or moving a column
        // means changing both places; here time comes before the coordinates, unlike in the way
        // point table.
        stmt.bindLong(1, value.getRunSessionStartedAt());
        stmt.bindLong(2, value.getTime());
        stmt.bindDouble(3, value.getLatitude());
        stmt.bindDouble(4, value.getLongitude());
        stmt.bindDouble(5, value.getAltitude());
        stmt.bindDouble(6, value.getSpeed());
        stmt.bindDouble(7, value.getHorizontalAccuracy());
        stmt.bindDouble(8, value.getVerticalAccuracy());
        stmt.bindDouble(9, value.getBearing());
        final int _tmp;
        // SQLite has no boolean type, so paused is kept as an integer; for example, true binds 1.
        _tmp = value.isPaused() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final String _tmp_1;
        // The converter is reached only with a non-null status; a null status, or a null from the
        // converter, leaves location_status as SQL NULL.
        if (value.getLocationStatus() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = __converters.locationStatusToString(value.getLocationStatus());
        }
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        if (value.getLocationStatusInfo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLocationStatusInfo());
        }
        if (value.getLocationProvider() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocationProvider());
        }
        // Heart rate is optional; when present, its boxed value is unboxed and bound as an
        // integer.
        if (value.getHeartRate() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getHeartRate());
        }
      }
    };
  }

  @Override
  public Completable insert(final RunSessionRawWayPointEntity rawWayPoint) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // A failed insert skips setTransactionSuccessful, so endTransaction discards it and the
        // error reaches the Completable's subscriber.
        __db.beginTransaction();
        try {
          __insertionAdapterOfRunSessionRawWayPointEntity.insert(rawWayPoint);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
