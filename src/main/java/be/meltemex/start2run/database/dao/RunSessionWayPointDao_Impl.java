/*
 * Stores the processed way points of a run session in run_session_way_points. The insertion
 * adapter binds position, time, speed, calories, distance, elapsed time, the paused flag and an
 * optional heart rate to an INSERT OR ABORT statement. insert commits one way point per
 * transaction when the returned Completable is subscribed.
 */
package be.meltemex.start2run.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import be.meltemex.start2run.database.entities.RunSessionWayPointEntity;

import io.reactivex.Completable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RunSessionWayPointDao_Impl implements RunSessionWayPointDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RunSessionWayPointEntity> __insertionAdapterOfRunSessionWayPointEntity;

  public RunSessionWayPointDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRunSessionWayPointEntity = new EntityInsertionAdapter<RunSessionWayPointEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `run_session_way_points` (`run_session_started_at`,`lat`,`lon`,`alt`,`time`,`speed`,`kcal`,`distance`,`timePassed`,`paused`,`heart_rate`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RunSessionWayPointEntity value) {
        stmt.bindLong(1, value.getRunSessionStartedAt());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindDouble(4, value.getAltitude());
        stmt.bindLong(5, value.getTime());
        stmt.bindDouble(6, value.getSpeed());
        // Calories, distance and elapsed time are bound as integers through bindLong, while the
        // coordinates and speed go through bindDouble.
        stmt.bindLong(7, value.getKCal());
        stmt.bindLong(8, value.getDistance());
        stmt.bindLong(9, value.getTimePassed());
        final int _tmp;
        // Paused is stored as 1 or 0; a null heart rate becomes SQL NULL at position 11.
        _tmp = value.isPaused() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        if (value.getHeartRate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getHeartRate());
        }
      }
    };
  }

  @Override
  public Completable insert(final RunSessionWayPointEntity wayPoint) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // A conflicting row is rolled back by endTransaction and reported as the Completable's
        // error.
        __db.beginTransaction();
        try {
          __insertionAdapterOfRunSessionWayPointEntity.insert(wayPoint);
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
