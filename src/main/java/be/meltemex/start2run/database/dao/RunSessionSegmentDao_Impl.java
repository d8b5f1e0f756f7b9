/*
 * Saves and updates the segments of a run session in run_session_segment, whose rows are
 * identified by session start time plus segment id. An insertion adapter writes a list of segments
 * in one transaction. An update adapter rewrites one segment matched on that pair of keys. Both
 * methods return Completables that touch the database only on subscription, so a segment must be
 * inserted before an update can find it.
 */
package be.meltemex.start2run.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import be.meltemex.start2run.database.Converters;
import be.meltemex.start2run.database.entities.RunSessionSegmentEntity;

import io.reactivex.Completable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RunSessionSegmentDao_Impl implements RunSessionSegmentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RunSessionSegmentEntity> __insertionAdapterOfRunSessionSegmentEntity;

  private final EntityDeletionOrUpdateAdapter<RunSessionSegmentEntity> __updateAdapterOfRunSessionSegmentEntity;

  private final Converters __converters = new Converters();

  public RunSessionSegmentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRunSessionSegmentEntity = new EntityInsertionAdapter<RunSessionSegmentEntity>(__db) {
      @Override
      public String createQuery() {
        // The intensity level is stored as converter text; a null from the converter is bound as
        // SQL NULL at position 5.
        return "INSERT OR ABORT INTO `run_session_segment` (`segment_id`,`run_session_started_at`,`time`,`distance`,`intensity_level`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RunSessionSegmentEntity value) {
        stmt.bindLong(1, value.getSegmentId());
        stmt.bindLong(2, value.getRunSessionStartedAt());
        stmt.bindLong(3, value.getTime());
        stmt.bindDouble(4, value.getDistance());
        final String _tmp;
        _tmp = __converters.intensityLevelToString(value.getIntensityLevel());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
      }
    };
    this.__updateAdapterOfRunSessionSegmentEntity = new EntityDeletionOrUpdateAdapter<RunSessionSegmentEntity>(__db) {
      @Override
      public String createQuery() {
        // Positions 1 to 5 carry the new values and positions 6 and 7 the WHERE keys, taken from
        // the same entity, so the key columns are rewritten with the values they already hold.
        return "UPDATE OR ABORT `run_session_segment` SET `segment_id` = ?,`run_session_started_at` = ?,`time` = ?,`distance` = ?,`intensity_level` = ? WHERE `run_session_started_at` = ? AND `segment_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RunSessionSegmentEntity value) {
        stmt.bindLong(1, value.getSegmentId());
        stmt.bindLong(2, value.getRunSessionStartedAt());
        stmt.bindLong(3, value.getTime());
        stmt.bindDouble(4, value.getDistance());
        final String _tmp;
        _tmp = __converters.intensityLevelToString(value.getIntensityLevel());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        // These are the same getters as positions 2 and 1, so an entity whose keys match no row
        // updates nothing.
        stmt.bindLong(6, value.getRunSessionStartedAt());
        stmt.bindLong(7, value.getSegmentId());
      }
    };
  }

  @Override
  public Completable insert(final List<RunSessionSegmentEntity> segments) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Either every segment in the list is stored or, after a conflict, none is.
          __insertionAdapterOfRunSessionSegmentEntity.insert(segments);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable update(final RunSessionSegmentEntity segment) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle applies the UPDATE to this one entity; when no row matches, nothing changes and
          // the Completable still completes without error.
          __updateAdapterOfRunSessionSegmentEntity.handle(segment);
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
