/*
 * Saves the heart rate zones of a run session, one row per zone, into run_session_heart_rate_zone.
 * The constructor prepares an insertion adapter that turns the intensity level into text and binds
 * the min and max bounds. insert writes a whole list of zones inside one transaction once its
 * Completable is subscribed.
 */
package be.meltemex.start2run.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import be.meltemex.start2run.database.Converters;
import be.meltemex.start2run.database.entities.RunSessionHeartRateZoneEntity;

import io.reactivex.Completable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RunSessionHeartRateZoneDao_Impl implements RunSessionHeartRateZoneDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RunSessionHeartRateZoneEntity> __insertionAdapterOfRunSessionHeartRateZoneEntity;

  private final Converters __converters = new Converters();

  public RunSessionHeartRateZoneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRunSessionHeartRateZoneEntity = new EntityInsertionAdapter<RunSessionHeartRateZoneEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `run_session_heart_rate_zone` (`run_session_started_at`,`intensity_level`,`min`,`max`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RunSessionHeartRateZoneEntity value) {
        stmt.bindLong(1, value.getRunSessionStartedAt());
        final String _tmp;
        // The converter's result is null-checked because bindString does not take null; a null
        // result leaves intensity_level as SQL NULL.
        _tmp = __converters.intensityLevelToString(value.getIntensityLevel());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindLong(3, value.getMin());
        stmt.bindLong(4, value.getMax());
      }
    };
  }

  @Override
  public Completable insert(final List<RunSessionHeartRateZoneEntity> heartRateZones) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // All zones share this one transaction: if any row conflicts, none of the list is kept,
          // and an empty list commits without writing anything.
          __insertionAdapterOfRunSessionHeartRateZoneEntity.insert(heartRateZones);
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
