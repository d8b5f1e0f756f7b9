/*
 * Stores heart rate samples of a run session in run_session_heart_rate. An insertion adapter binds
 * the session start time, heart rate, distance and time of each sample to an INSERT OR ABORT
 * statement. insert runs that statement inside its own transaction when the returned Completable
 * is subscribed.
 */
package be.meltemex.start2run.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import be.meltemex.start2run.database.entities.RunSessionHeartRateEntity;

import io.reactivex.Completable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RunSessionHeartRateDao_Impl implements RunSessionHeartRateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RunSessionHeartRateEntity> __insertionAdapterOfRunSessionHeartRateEntity;

  public RunSessionHeartRateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRunSessionHeartRateEntity = new EntityInsertionAdapter<RunSessionHeartRateEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `run_session_heart_rate` (`run_session_started_at`,`heart_rate`,`distance`,`time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RunSessionHeartRateEntity value) {
        // Placeholders are filled by position, so the bind order must match the column list in
        // createQuery: session start, heart rate, distance as a double, then time.
        stmt.bindLong(1, value.getRunSessionStartedAt());
        stmt.bindLong(2, value.getHeartRate());
        stmt.bindDouble(3, value.getDistance());
        stmt.bindLong(4, value.getTime());
      }
    };
  }

  @Override
  public Completable insert(final RunSessionHeartRateEntity heartRate) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Subscribing twice inserts the row twice; a conflict aborts before
        // setTransactionSuccessful, so endTransaction rolls back and the Completable reports the
        // error.
        __db.beginTransaction();
        try {
          __insertionAdapterOfRunSessionHeartRateEntity.insert(heartRate);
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
